/*
 * Decodes incoming binder transactions for one interface descriptor. Each code checks the
 * descriptor, reads its arguments from the parcel, calls the matching abstract method that
 * DallaNexServiceBinder implements, and writes a no-exception header plus any result.
 */
package com.dallanex.creditcard.android;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DallaNexServiceStub extends Binder implements RemoteService {
	public DallaNexServiceStub() {
		this.attachInterface(this, "com.dallanex.creditcard.android.IUMPayService");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel _data, Parcel _reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			_reply.writeString("com.dallanex.creditcard.android.IUMPayService");
			return true;
		// Code 2 registers and code 3 unregisters a callback read as a strong binder; neither
		// reply carries a payload.
		case 2: {
			_data.enforceInterface("com.dallanex.creditcard.android.IUMPayService");
			RemoteServiceCallback _arg0 = RemoteServiceCallbackStub
					.asInterface(_data.readStrongBinder());
			this.registerCallback(_arg0);
			_reply.writeNoException();
			return true;
		}
		case 3: {
			_data.enforceInterface("com.dallanex.creditcard.android.IUMPayService");
			RemoteServiceCallback _arg0 = RemoteServiceCallbackStub
					.asInterface(_data.readStrongBinder());
			this.unregisterCallback(_arg0);
			_reply.writeNoException();
			return true;
		}
		// Code 1 reads token and then tradeNo, so the caller must write them in that order; the
		// reply carries callRemote's string.
		case 1:
			_data.enforceInterface("com.dallanex.creditcard.android.IUMPayService");
			String _arg0 = _data.readString();
			String _arg1 = _data.readString();
			String _result = this.callRemote(_arg0, _arg1);
			_reply.writeNoException();
			_reply.writeString(_result);
			return true;
		}
		// Any other code falls back to Binder's default handling.
		return super.onTransact(code, _data, _reply, flags);
	}
}

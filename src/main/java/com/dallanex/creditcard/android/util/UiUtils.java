/*
 * Static helpers for the payment screens: input checks (mobile number shape, digits only, the Luhn
 * card check, empty text fields), amount and two-digit formatting, network and version lookups,
 * and the toast, alert dialog and keyboard calls. Each method stands alone and keeps no state.
 */
package com.dallanex.creditcard.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 程序内常用的静态方法
 * 
 */
public final class UiUtils {
    
    private UiUtils() {
        // not instantiable
    }
    
    /**
     * 获取当前应用的版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        // Flag 0 asks for no extra package details, since only versionCode is read.
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
    
    /**
     * 根据资源ID获取字符串
     */
    public static String getStringResource(Context context,
                                           int resId) {
        return context.getResources().getString(resId);
    }
    
    /**
     * 將回来的分转化成元
     */
    public static String formatAmount(String amount) {
        // Converts fen to yuan: "12345" gives "123.45" and "5" gives "0.05". The "00" pattern
        // keeps two decimal digits.
        DecimalFormat df = new DecimalFormat("00");
        StringBuilder newAmount = new StringBuilder();
        try {
            // The string is parsed twice, once for the integer yuan part and once for the
            // remainder in fen. For example, "100" gives "1" and "00", so the result is "1.00".
            newAmount = newAmount.append(
                    String.valueOf(Long.parseLong(amount) / 100))
                    .append(".")
                    .append(df.format(Long.parseLong(amount) % 100));
        } catch (Exception e) {
            // Parsing fails before anything is appended, so null or non-numeric input returns "".
            Log.d("DALLANEX", " Error");
        }
        return newAmount.toString();
    }
    
    public static boolean isEmpty(TextView textView) {
        // Returns true only when the field's text is exactly "".
        String text = textView.getText().toString();
        // Text made only of whitespace counts as non-empty.
        return text == null || text.equals("");
    }
    
    /**
     * 检查是否有两条以上的网络连接
     */
    public static boolean hasMultipleNetworks(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a ConnectivityManager the method skips the count and returns false.
        if (cm != null) {
            NetworkInfo[] ni = cm.getAllNetworkInfo();
            int count = 0;
            // Counts every network that reports connected, of any type, for example Wi-Fi and
            // mobile data at the same time.
            for (int i = 0; i < ni.length; i++) {
                if (ni[i].isConnected()) {
                    count++;
                }
            }
            // True only with at least two connected networks. Also false when no
            // ConnectivityManager is available.
            return count > 1;
        }
        return false;
    }
    
    /**
     * 判断是否为一个手机号（11位且以1开头）
     */
    public static boolean isMobileNumber(String mobiles) {
        // Checks only the length and the leading '1'. The other characters need not be digits, and
        // null input throws.
        boolean flag = false;
        // Any length other than 11 leaves flag false.
        switch (mobiles.length()) {
        case 11:
            if (mobiles.startsWith("1")) {
                flag = true;
            }
            break;
        default:
            break;
        }
        return flag;
    }
    
    /**
     * 判断字符串是否只含数字
     */
    public static boolean isDigitsOnly(String checkStr) {
        // The * quantifier matches the empty string, so "" counts as digits-only.
        Pattern pattern = Pattern.compile("[0-9]*");
        // matches requires the whole string to be digits, not just a prefix.
        Matcher matcher = pattern.matcher(checkStr);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
        
    }
    
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
    
    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * 弹出只有一个确定按钮的提示框
     */
    public static void showMessage(Context context, String message) {
        // Passing null as the button's listener still lets the button close the dialog.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", null).create().show();
    }
    
    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        // Nothing happens when no view has focus, because there is then no window token to pass.
        if (focus != null) {
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
    
    /**
     * 校验银行卡号（Luhn算法）
     */
    public static boolean isValidCardNumber(String cardId) {
        // The length check is needed because isDigitsOnly accepts "". Any non-digit character,
        // including spaces, fails the check.
        if (cardId.length() == 0 || !isDigitsOnly(cardId)) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < cardId.length(); i++) {
            // i counts from the rightmost digit, so the check digit is at i = 0.
            int digit = cardId.charAt(cardId.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                // Every second digit from the right is doubled, and 9 is subtracted when the
                // result has two digits. For example, 7 gives 14 and then 5.
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        // Example: for "18", 8 plus 1 doubled to 2 gives 10, so the number passes.
        return sum % 10 == 0;
    }
    
    /**
     * 不足两位时前补0
     */
    public static String padTwoDigits(int value) {
        // For example, 7 gives "07", and 12 or 123 are unchanged.
        return new DecimalFormat("00").format(value);
    }
}

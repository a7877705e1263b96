/*
 * Stateless input checks: string tests for blank text, PIN, phone, IMEI, association, district,
 * username and e-mail, plus TextInputLayout helpers that set an error and move focus when a check
 * fails. No string test trims its input or accepts null; a null argument throws at the first call
 * made on it. It also reads the installed version code.
 */
package in.trect.imeify.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validation {


    public static boolean isBlank(String s) {
        // Only the exact empty string counts as blank; text made only of spaces returns false.
        if(s.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isValidPin(String pin) {
        // Checks length only: exactly six characters, whether digits or not.
        if(pin.length()!=6) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isValidPhone(String phone,String country_code) {
        // Only the exact code IND selects the ten-character rule; every other code allows 8 to 11
        // inclusive. A nine-character number fails for IND but passes elsewhere, and digits are
        // never checked.
        switch (country_code) {
            case "IND":
                if(phone.length()!=10) {
                    return false;
                } else {
                    return true;
                }
            default:
                if(phone.length()<8 || phone.length()>11) {
                    return false;
                } else {
                    return true;
                }
        }
    }

    public static boolean isValidPhoneAll(String phone) {
        if(phone.length()<8 || phone.length()>11) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isValidAltPhone(String phone,String country_code) {
        // Same limits as isValidPhone, except that an empty string always passes, so the alternate
        // number may be left out.
        switch (country_code) {
            case "IND":
                if(phone.length()!=10&& phone.length()!=0) {
                    return false;
                } else {
                    return true;
                }
            default:
                if((phone.length()<8 || phone.length()>11) && phone.length()!=0) {
                    return false;
                } else {
                    return true;
                }
        }
    }

    public static boolean isValidIMEI(String pin) {
        // The pattern matches any string holding a non-digit, so a match means reject. With the 11
        // to 16 length bound, a fifteen-digit string passes, while 12345 fails on length and a
        // digit string with one letter fails on the pattern.
        Pattern pattern = Pattern.compile(".*\\D.*");
        if(pattern.matcher(pin).matches() || pin.length()>16 || pin.length()<11) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean isValidAssociation(String association) {
        // Compares upper-case names only. The Constants.ASSOCIATION choice must be upper-cased
        // first, and its index-0 heading is not listed, so it is rejected.
        if(association.equals("KASARAGOD")||association.equals("BADIADKA")||
                association.equals("UPPALA")||association.equals("MANJESWAR")||
                association.equals("UDUMA")||association.equals("KANHANGAD")||
                association.equals("NILESWAR")||association.equals("CHERUVATHUR")||
                association.equals("TRIKARIPUR")||association.equals("KUTTIKOL")||
                association.equals("CHULLIKARA")||association.equals("CHITTARIKAL")) {
            return true;

        } else {
            return false;
        }
    }

    public static boolean isValidDistrict(String district) {
        if (district.equals("THIRUVANANTHAPURAM") || district.equals("ALAPPUZHA") ||
                district.equals("ERNAKULAM") || district.equals("IDUKKI") ||
                district.equals("KANNUR") || district.equals("KASARAGOD") ||
                district.equals("KOLLAM") || district.equals("KOTTAYAM") ||
                district.equals("KOZHIKODE") || district.equals("MALAPPURAM") ||
                district.equals("PALAKKAD") || district.equals("PATHANAMTHITTA") ||
                district.equals("THRISSUR") || district.equals("WAYANAD")) {
            return true;

        } else {
            return false;

        }
    }

    public static boolean isValidPhoneNo(TextInputLayout textInputLayout) {
        // The layout must wrap an EditText, because getEditText is dereferenced directly; the
        // trimmed text must be exactly ten characters.
        if(textInputLayout.getEditText().getText().toString().trim().length()==10) {
            return true;
        }
        else {
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError("Invalid Mobile Number");
            textInputLayout.getEditText().requestFocus();
            return false;
        }
    }

    public static void manageError(final TextInputLayout text) {
        // A view holds a single focus listener, so this replaces any earlier one; the error is
        // cleared only when focus leaves the field.
        text.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    text.setErrorEnabled(false);
                    text.setError(null);
                }
            }
        });

    }

    public static boolean isETValid(TextInputLayout til) {
        if(til.getEditText().getText().toString().trim().length()==0) {
            til.getEditText().requestFocus();
            til.setErrorEnabled(true);
            til.setError("Required");
            return false;
        }
        else {
            return true;
        }
    }

    public static boolean isPasswordMatching(TextInputLayout password, TextInputLayout confirmPassword) {
        // Exact, case-sensitive comparison with no trimming. On a mismatch the confirmation field
        // is emptied so it must be typed again.
        if(password.getEditText().getText().toString().equals(confirmPassword.getEditText().getText().toString())) {

            return true;

        }
        else {
            confirmPassword.getEditText().requestFocus();
            confirmPassword.getEditText().setText("");
            confirmPassword.setErrorEnabled(true);
            confirmPassword.setError("Passwords doesn't Match");
            return false;
        }
    }

    public static boolean hideKeyboard (EditText edittext) {
        // Installs an empty focus listener, which replaces any listener set earlier, such as the
        // one from manageError; the method always returns false.
        edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {

            }
        });
        return false;
    }

    public static int getVersion(Context context) {
        try {
            // Returns the installed versionCode, or 0 if the package lookup fails.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static boolean isValidUsername(String username) {
        // Rejects only the space character, so tabs pass and an empty string returns true.
        for (Character c : username.toCharArray()) {
            Log.e("each car", c.toString());

            if (c == ' ') {
                return false;
            }

        }
        return true;
    }

    public static boolean validate_email(String em) {

        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN =
                "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$";
        pattern = Pattern.compile(EMAIL_PATTERN, Pattern.CASE_INSENSITIVE);
        matcher = pattern.matcher(em);
        return matcher.find();
    }
}

/*
 * Gathers the app's shared constants in one place: messages shown to the user, keys under which
 * session values are kept in preferences, form field names for server requests, server base
 * addresses, and option lists for pickers. Other classes read these fields statically, and nothing
 * here is computed or checked. Spelling and case must therefore match exactly what the storage,
 * server and validation code compare against. Logout, for instance, reads and clears entries
 * through KEY_USERNAME, KEY_SECTOKEN, KEY_USERTYPE, KEY_COUNTRY_CODE, MOB and ALTMOB, and sends
 * PARAMS_USERNAME and PARAMS_SECTOKEN.
 */
package in.trect.imeify.app;

public class Constants {
    public static final int VOLLEY_TIMEOUT = 10000;
    public static final int VOLLEY_BACKOFF = 2;
    public static final int VOLLEY_RETRY = 4;
    public static final int VOLLEY_TIMEOUT_REQUEST_KEY = 40000;

    /**
     * Title-case picker options with a heading at index 0. Validation.isValidAssociation compares
     * upper-case names and has no entry for the heading, so a choice must be upper-cased before
     * checking, and the heading never passes.
     */
    public static final String[] ASSOCIATION = {"Assoiciation Unit", "Badiadka",
            "Kasaragod", "Uppala", "Manjeswar", "Uduma", "Kanhangad", "Nileswar", "Cheruvathur"
            , "Trikaripur", "Kuttikol", "Chullikara", "Chittarikal"};
    public static final String ALL_FIELDS_REQUIRED = "All Fields Required";
    /**
     * KEY_ values are preference keys; KEY_USERNAME is the text name, not username. KEY_SECTOKEN
     * has the same text as PARAMS_SECTOKEN, but the two are separate fields, so editing one leaves
     * the other unchanged.
     */
    public static final String KEY_SECTOKEN = "sectoken";
    public static final String KEY_USERTYPE = "usertype";
    public static final String KEY_USERNAME = "name";
    public static final String KEY_COUNTRY_CODE = "country_code";
    public static final String KEY_ADMIN = "adminfirst";
    /**
     * Logout builds its own full logout address as a literal rather than from this or MAIN_URL, so
     * changing these alone does not move that request.
     */
    public static final String URL = "http://www.shopvendor.example";
    public static final String USERNAME_ALREADY_TAKEN = "Username already taken";
    public static final String USERNAME_CANNOT_BE_BLANK = "Username cannot be blank";
    public static final String PASSWORD_CANNOT_BE_BLANK = "Password cannot be blank";
    public static final String SORRY_KEY_NOT_VALID = "Sorry Key not Valid";
    /**
     * MOBILE/MOB and ALTMOB/ALTERNATEMOBILE are distinct keys; Logout clears MOB and ALTMOB, so
     * the short forms are the ones it treats as session entries.
     */
    public static final String MOBILE = "mobile";
    public static final String MOB = "mob";
    public static final String ALTMOB = "altmob";
    public static final String ALTERNATEMOBILE = "alternatemobile";
    public static final String SHOP = "shop";
    public static final String WEBSITE_TITLE = "SHOPVENDOR";
    public static final String RESPONSE = "response";
    public static final String SUCCESS = "success";
    /**
     * FALSE, TRUE, EXHAUSTED and CANCELLED are upper case, while KEY_EXPIRED, KEY_VALID, ACTIVATED
     * and ALREADYACTIVATED are lower case. String.equals is case-sensitive, so comparisons must
     * match this case exactly.
     */
    public static final String FALSE = "FALSE";
    public static final String ENTER_VALID_KEY = "Enter valid Key";
    public static final String WELCOME = "WELCOME";
    /**
     * Same text as PRESS_BACK_BUTTON_AGAIN_TO_EXIT, but the two are separate constants.
     */
    public static final String PRESS_BACK = "Press Back button again to Exit";
    public static final String LOGIN_TO_CONTINUE = "Please login to continue";
    public static final String NULL = "null";
    public static final String MOBILE_NUMBER_CANNOT_BE_BLANK = "Mobile Number cannot be Blank";
    public static final String COUPON_ALREADY_USED = "Coupon Alreday used";
    public static final String OTP_CANNOT_BE_BLANK = "OTP cannot be Blank";
    public static final String WRONG_OTP = "Wrong OTP";
    public static final String MAXIMUM_TRIES = "You have tried maximum number of tries";
    public static final String PASSWORD_CHANGED_SUCCESSFULLY = "Password Changed Successfully";
    public static final String VALID_KEY = "Valid Key! Complete your Registration";
    public static final String INVALID_KEY = "Invalid Key! Try Again";
    public static final String DISTRICT = "district";
    public static final String ADDRESS = "address";
    public static final String PRESS_BACK_BUTTON_AGAIN_TO_EXIT = "Press Back button again to Exit";
    /**
     * Logout writes NIL into every cleared entry and uses it as the default when reading a key, so
     * a stored value equal to this text cannot be told apart from no value.
     */
    public static final String NIL = "nil";
    public static final String MODEL_CANNOT_BE_BLANK = "Model cannot be blank";
    public static final String BRAND_CANNOT_BE_BLANK = "Brand cannot be blank";
    public static final String IMEI_CANNOT_BE_BLANK = "IMEI cannot be blank";
    public static final String KEY_EXPIRED = "expired";
    public static final String SUBSCRIPTION_ENDED = "Sorry your subscription has ended";
    public static final String NOTIFICATION_LEFT = "notificationsleft";
    public static final String KEY_VALID = "valid";
    public static final String OUR_TEAM_WILL_GET_IN_TOUCH_WITH_YOU = "Our team will get in touch with you soon";
    public static final String INVALID_MOBILE_NUMBER = "Invalid Mobile Number";
    public static final String ENTER_VALID_MOBILE_NO = "Enter Valid Mobile No";
    public static final String CANCELLED = "CANCELLED";
    public static final String PASSWORDS_DOESNT_MATCH = "Passwords doesn't Match";
    public static final String REQUIRED = "Required";
    /**
     * Unlike ASSOCIATION, STATE and COUNTRY, this list has no heading, so index 0 is a real
     * choice. Validation.isValidDistrict accepts the same fourteen names, but only in upper case.
     */
    public static final String[] DISTRICTS = {"Thiruvananthapuram", "Alappuzha",
            "Ernakulam", "Idukki", "Kannur", "Kasaragod", "Kollam", "Kottayam",
            "Kozhikode", "Malappuram", "Palakkad", "Pathanamthitta", "Thrissur"
            , "Wayanad"};
    public static final String NOTIFICATIONS_LEFT = "Notifications left : ";
    public static final String MAYBE_LATER = "Maybe later";
    public static final String UPDATE_NOW = "Update now";
    public static final String YAY_YOU_ARE_ELIGIBLE_FOR_FREE_KEY = "Yay! You are eligible for free key";
    public static final String CONFIRMATION_SUCESSFULL = "Confirmation Successfull";
    public static final String CONFIRMATION_UNSUCCESSFULL = "Confirmation Unsuccessfull";
    public static final String OUR_REPRESENTATIVE_WILL_CALL_YOU_SOON = "Our representative will call you soon";
    public static final String NO_INTERNET_CONNECTION = "No Internet Connection";
    public static final String MAKE_SURE_YOU_HAVE_A_WORKING_INTERNET = "Make sure you have a working Internet Connection";
    public static final String MANUFACTURER_OPPO = "oppo";
    public static final String MANUFACTURER_VIVO = "vivo";
    public static final String MANUFACTURER_XIAOMI = "xiaomi";
    public static final String PLS_ENABLE_LOCATION = "Please enable location for better service";
    public static final String SOMETHING_WENT_WRONG_TRY_AGAIN = "Something Went Wrong, Try Again";
    public static final String NOTIFICATION_ADDED = "Notification Added";
    public static final String SUBSCRIPTION_EXTENDED = "Subscription Extended";
    public static final String SERVER_ERROR_PLEASE_TRY_AGAIN = "Server Error. Please try Again";
    public static final String SUCCESSFULLY_REPORTED = "Successfully Reported";
    public static final String SUCCESSFULLY_REGISTERED = "Successfully Registered";
    public static final String KADAKK_PURATH = "Kadakk Purath!";
    public static final String ALREADY_USED_KEY = "Already used Key! Please Login";
    public static final String INVALID_COUPON_CODE = "Invalid Coupon Code";
    public static final String SUCCESSFULLY_ACTIVATED = "Successfully Activated";
    public static final String SUCCESSFULLY_CHANGED = "Successfully Changed";
    public static final String INVALID_PINCODE = "Invalid Pincode*";
    public static final String WRONG_USERNAME = "Wrong Username";
    public static final String WRONG_PASSWORD = "Wrong Password";
    public static final String WRONG_PHONE_NUMBER = "Wrong Phone Number";
    public static final String COUNT = "count";
    public static final String FOUND = "found";
    public static final String SCAN_BARCODE = "Scan barcode";
    public static final String YOU_CANCELLED_SCANNING = "You cancelled Scanning";
    public static final String IMEI_SUCCESSFULLY_REMOVED = "IMEI Successfully Removed";
    public static final String MODEL = "model";
    public static final String YOUR_SUBSCRIPTION_EXPIRED = "Your subscription Expired";

    public static final String PLEASE_SEARCH_IMEI_ALREADY_REPORTED = "IMEI Already Reported";
    public static final String IMEI_NOT_FOUND = "IMEI Not Found";
    public static final String ENTER_VALID_IMEI = "Enter valid IMEI";
    /**
     * Both prefixes end in an id= query, so an application id has to be appended. The first is a
     * web address and the second uses the market: scheme.
     */
    public static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=";
    public static final String PLAYSTORE_URL1 = "market://details?id=";
    public static final String TRUE = "TRUE";
    public static final String EXHAUSTED = "EXHAUSTED";
    public static final String ACTIVATED = "activated";
    public static final String ALREADYACTIVATED = "alreadyactivated";
    public static final String DATE = "date";
    public static final String MAIL_TO_TYPE = "message/rfc822";
    public static final String MAIL_TO = "mailto:mail@shopvendor.example";
    /**
     * Index 0 holds the heading "Select State" and the last entry is a catch-all "Other"; code
     * reading a selection must treat index 0 as no choice.
     */
    public static final String[] STATE = {"Select State", "Andhra Pradesh",
            "Arunachal Pradesh", "Assam", "Bihar", "Chandigarh", "Chhattisgarh",
            "Delhi", "Goa", "Gujarat", "Haryana", "Himachal Pradesh", "Jammu and Kashmir",
            "Jharkhand", "Karnataka", "Kerala", "Madhya Pradesh", "Maharashtra",
            "Manipur", "Meghalaya", "Mizoram", "Nagaland", "Odisha", "Punjab", "Rajasthan",
            "Sikkim", "Tamil Nadu", "Telangana", "Tripura", "Uttar Pradesh", "Uttarakhand",
            "West Bengal", "Andaman & Nicobar", "Dadra & Nagar Haveli", "Daman and Diu", "Lakshadweep",
            "Puducherry", "Other"};
    /**
     * COUNTRY lacks final, so the field itself can be reassigned at run time; the final arrays
     * still have replaceable elements, since final fixes only the reference. Its entries are
     * display names, while Validation.isValidPhone switches on the code IND, so a selection must
     * be mapped before that check.
     */
    public static String[] COUNTRY = {"Select Country", "India", "UAE", "Other"};
    public static final String MAIN_URL = "https://developmentmobiledealers.shopvendor.example/";
    public static final String NEWPASSWORD = "newpassword";
    public static final String OLDPASSWORD = "oldpassword";
    public static final String SORRY_NO_MORE_NOTIFICATION_LEFT = "Sorry! No more Notifications left";
    public static final String SOMETHING_WENT_WRONG = "Something Went Wrong";
    public static final String REQUEST_ALREADY_EXISTS = "Request already exist for this email id";
    public static final String NEW_UPDATE_AVAILABLE = "New Update available!";
    public static final String CHECK_OUT_THE_LATEST_VERSION_OF_IMEIFY = "Check out the latest version  of IMEIfy!";
    /**
     * PARAMS_ values are form field names for request bodies. Logout sends PARAMS_USERNAME and
     * PARAMS_SECTOKEN, plus a literal deviceid field.
     */
    public static final String PARAMS_COUPON = "coupon";

    public static final String PARAMS_SECTOKEN = "sectoken";
    public static final String PARAMS_USERNAME = "username";
    public static final String PARAMS_PASSWORD = "password";
    public static final String PARAMS_TITLE = "title";

    public static final String PARAMS_MESSAGE = "message";
}

/*
 * Holds eleven strings for one shop and exposes each one through a getter. No value is parsed, so
 * expiry stays as the date text it was given and expired as the label text. The fields are
 * package-private and writable from within this package.
 */
package in.trect.imeify.adapter;

/**
 * One shop in the staff list; expired holds the status label (Active or Inactive) and expiry the paid-until date.
 */
public class DataModelStaff {

    String id;
    String shopname;
    String username;
    String address;
    String pincode;
    String contactname;
    String altmob;
    String expired;
    String expiry;
    String district;
    String mobile;

    /**
     * All eleven parameters are Strings, so the caller must keep this exact order; expired (the
     * label) comes before expiry (the date), and mixing the two compiles but shows the date as the
     * status.
     */
    public DataModelStaff(String id, String shopname, String username, String address, String pincode, String contactname, String altmob, String expired, String expiry, String district, String mobile) {
        this.id = id;
        this.shopname = shopname;
        this.username = username;
        this.address = address;
        this.pincode = pincode;
        this.contactname = contactname;
        this.altmob = altmob;
        this.expired = expired;
        this.expiry = expiry;
        this.district = district;
        this.mobile = mobile;
    }

    public String getId() {
        return id;
    }

    public String getShopname() {
        return shopname;
    }

    public String getUsername() {
        return username;
    }

    public String getAddress() {
        return address;
    }

    public String getPincode() {
        return pincode;
    }

    public String getContactname() {
        return contactname;
    }

    public String getAltmob() {
        return altmob;
    }

    public String getExpired() {
        return expired;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getDistrict() {
        return district;
    }

    public String getMobile() {
        return mobile;
    }
}

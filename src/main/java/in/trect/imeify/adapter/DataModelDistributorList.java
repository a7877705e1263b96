/*
 * Carries one row's ten string values from the constructor to the getters without parsing or
 * checking them, so numbers such as credit and sub_district_no stay as the text they were given.
 * The fields are package-private and not final, so classes in this package can read or change them
 * directly; username has no getter and is reachable only that way.
 */
package in.trect.imeify.adapter;

/**
 * One row of the admin lists (distributors, dealers, retailers); sub_district_no holds the row's count of the next level down.
 */
public class DataModelDistributorList {

    String id;
    String username;
    String name;
    String contact_name;
    String mobile;
    String alt_mobile;
    String address;
    String credit;
    String join_date;
    String sub_district_no;

    /**
     * Arguments are taken in field order; because all ten are Strings, a swap such as mobile with
     * alt_mobile compiles without error and shows the wrong number.
     */
    public DataModelDistributorList(String id, String username, String name, String contact_name, String mobile, String alt_mobile, String address, String credit, String join_date, String sub_district_no) {
        this.id = id;
        this.username = username;
        this.name = name;
        this.contact_name = contact_name;
        this.mobile = mobile;
        this.alt_mobile = alt_mobile;
        this.address = address;
        this.credit = credit;
        this.join_date = join_date;
        this.sub_district_no = sub_district_no;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getContact_name() {
        return contact_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAlt_mobile() {
        return alt_mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getCredit() {
        return credit;
    }

    public String getJoin_date() {
        return join_date;
    }

    public String getSub_district_no() {
        return sub_district_no;
    }
}

/*
 * Stores one record as sixteen plain strings: an imei, model, time, date and found value, a group
 * of found* values (shop name, date, time, two phone numbers, contact name, address, district), a
 * dbid, and the values cname and cmob. The constructor fills every field at once, and each getter
 * or setter only reads or replaces one field. Nothing is parsed, checked or derived, so null or
 * empty values are kept exactly as given.
 */
package in.trect.imeify.adapter;

public class DataModelReported {

    /**
     * Fields have package access, so other classes in this package can read or change them
     * directly without going through the setters.
     */
    String model;
    String time;
    String date;
    String found;
    String imei;
    String foundshopname;
    String founddate;
    String foundtime;
    String foundmob;
    String foundaltmob;
    String foundcontactname;
    String foundaddress;
    String founddistrict;
    String dbid;
    String cname;
    String cmob;

    /**
     * Every argument is a String, so the compiler cannot catch a swapped position. imei comes
     * first, ahead of model, time precedes date, and dbid, cname and cmob close the list; callers
     * must keep this exact order.
     */
    public DataModelReported(String imei,String model, String time, String date, String found, String foundshopname, String founddate, String foundtime, String foundmob, String foundaltmob, String foundcontactname, String foundaddress, String founddistrict, String dbid,String cname,String cmob) {

        this.imei=imei;
        this.model = model;
        this.time = time;
        this.found=found;
        this.date=date;
        this.foundshopname=foundshopname;
        this.founddate=founddate;
        this.foundtime=foundtime;
        this.foundmob=foundmob;
        this.foundaltmob=foundaltmob;
        this.foundcontactname=foundcontactname;
        this.foundaddress=foundaddress;
        this.founddistrict=founddistrict;
        this.dbid=dbid;
        this.cname=cname;
        this.cmob=cmob;

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFound() {
        return found;
    }

    public void setFound(String found) {
        this.found = found;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getFoundshopname() {
        return foundshopname;
    }

    public void setFoundshopname(String foundshopname) {
        this.foundshopname = foundshopname;
    }

    public String getFounddate() {
        return founddate;
    }

    public void setFounddate(String founddate) {
        this.founddate = founddate;
    }

    public String getFoundtime() {
        return foundtime;
    }

    public void setFoundtime(String foundtime) {
        this.foundtime = foundtime;
    }

    public String getFoundmob() {
        return foundmob;
    }

    public void setFoundmob(String foundmob) {
        this.foundmob = foundmob;
    }

    public String getFoundaltmob() {
        return foundaltmob;
    }

    public void setFoundaltmob(String foundaltmob) {
        this.foundaltmob = foundaltmob;
    }

    public String getFoundcontactname() {
        return foundcontactname;
    }

    public void setFoundcontactname(String foundcontactname) {
        this.foundcontactname = foundcontactname;
    }

    public String getFoundaddress() {
        return foundaddress;
    }

    public void setFoundaddress(String foundaddress) {
        this.foundaddress = foundaddress;
    }

    public String getFounddistrict() {
        return founddistrict;
    }

    public void setFounddistrict(String founddistrict) {
        this.founddistrict = founddistrict;
    }

    public String getDbid() {
        return dbid;
    }

    public void setDbid(String dbid) {
        this.dbid = dbid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getCmob() {
        return cmob;
    }

    public void setCmob(String cmob) {
        this.cmob = cmob;
    }
}

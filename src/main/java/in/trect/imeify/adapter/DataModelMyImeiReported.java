/*
 * Holds one reported-IMEI record as sixteen mutable strings. These are the IMEI, model, time and
 * date, the found status, the finder's shop and contact details, and the dbid, cname and cmob
 * values. CustomAdapterMyImeiReported reads the display fields and the status when it binds a row.
 * On click it copies every field into intent extras.
 */
package in.trect.imeify.adapter;

public class DataModelMyImeiReported {
    String imei;
    String model;
    String time;
    /**
     * The adapter matches this field exactly against "Not Found" and "Pending", and any other
     * value shows the found icon.
     */
    String found;
    String date;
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
     * The parameter order is imei, model, time, date, found, which differs from the field
     * declaration order, where found comes before date. Because all the parameters are Strings,
     * swapping date and found at a call site still compiles and puts the date into the status
     * check. cName and cMob are stored in cname and cmob.
     */
    public DataModelMyImeiReported(String imei, String model, String time, String date, String found, String
            foundshopname, String founddate, String foundtime, String foundmob, String foundaltmob, String
                                           foundcontactname, String foundaddress, String founddistrict, String
                                           dbid, String cName, String cMob) {
        this.imei = imei;
        this.model = model;
        this.time = time;
        this.found = found;
        this.date = date;
        this.foundshopname = foundshopname;
        this.founddate = founddate;
        this.foundtime = foundtime;
        this.foundmob = foundmob;
        this.foundaltmob = foundaltmob;
        this.foundcontactname = foundcontactname;
        this.foundaddress = foundaddress;
        this.founddistrict = founddistrict;
        this.dbid = dbid;
        this.cname = cName;
        this.cmob = cMob;
    }

    public String getDate(){
        return date;
    }

    public void setDate(String date){
        this.date = date;
    }

    public String getModel(){
        return model;
    }

    public void setModel(String model){
        this.model = model;
    }

    public String getTime(){
        return time;
    }

    public void setTime(String time){
        this.time = time;
    }

    public String getFound(){
        return found;
    }

    /**
     * Changing a field on a record that is already displayed does not refresh its card; the
     * adapter must be notified for the row to rebind.
     */
    public void setFound(String found){
        this.found = found;
    }

    public String getImei(){
        return imei;
    }

    public void setImei(String imei){
        this.imei = imei;
    }

    public String getFoundshopname(){
        return foundshopname;
    }

    public void setFoundshopname(String foundshopname){
        this.foundshopname = foundshopname;
    }

    public String getFounddate(){
        return founddate;
    }

    public void setFounddate(String founddate){
        this.founddate = founddate;
    }

    public String getFoundtime(){
        return foundtime;
    }

    public void setFoundtime(String foundtime){
        this.foundtime = foundtime;
    }

    public String getFoundmob(){
        return foundmob;
    }

    public void setFoundmob(String foundmob){
        this.foundmob = foundmob;
    }

    public String getFoundaltmob(){
        return foundaltmob;
    }

    public void setFoundaltmob(String foundaltmob){
        this.foundaltmob = foundaltmob;
    }

    public String getFoundcontactname(){
        return foundcontactname;
    }

    public void setFoundcontactname(String foundcontactname){
        this.foundcontactname = foundcontactname;
    }

    public String getFoundaddress(){
        return foundaddress;
    }

    public void setFoundaddress(String foundaddress){
        this.foundaddress = foundaddress;
    }

    public String getFounddistrict(){
        return founddistrict;
    }

    public void setFounddistrict(String founddistrict){
        this.founddistrict = founddistrict;
    }

    /**
     * Like every other field, dbid is stored and passed on as a string, and this class does no
     * parsing or validation of it.
     */
    public String getDbid(){
        return dbid;
    }

    public void setDbid(String dbid){
        this.dbid = dbid;
    }

    public String getCname(){
        return cname;
    }

    public void setCname(String cname){
        this.cname = cname;
    }

    public String getCmob(){
        return cmob;
    }

    public void setCmob(String cmob){
        this.cmob = cmob;
    }
}

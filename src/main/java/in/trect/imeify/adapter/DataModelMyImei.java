/*
 * Carries nine strings for one slot from the constructor to the getters without parsing, so flags
 * such as deleted, reported and simchanged keep whatever text the caller passed and must be
 * compared as strings. The fields are package-private and can be changed by classes in this
 * package.
 */
package in.trect.imeify.adapter;

/**
 * One of the user's IMEI slots; myimei is "NOT SET" for an empty slot.
 */
public class DataModelMyImei {

    String id;
    String myimei;
    String name;
    String dated;
    String time;
    String deleted;
    String reported;
    String simchanged;
    String model;

    /**
     * All nine parameters are Strings in field order, so the compiler cannot catch a swap such as
     * dated with time.
     */
    public DataModelMyImei(String id, String myimei, String name, String dated, String time, String deleted, String reported, String simchanged, String model) {
        this.id = id;
        this.myimei = myimei;
        this.name = name;
        this.dated = dated;
        this.time = time;
        this.deleted = deleted;
        this.reported = reported;
        this.simchanged = simchanged;
        this.model = model;
    }

    public String getId() {
        return id;
    }

    public String getMyimei() {
        return myimei;
    }

    public String getName() {
        return name;
    }

    public String getDated() {
        return dated;
    }

    public String getTime() {
        return time;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getReported() {
        return reported;
    }

    public String getSimchanged() {
        return simchanged;
    }

    public String getModel() {
        return model;
    }
}

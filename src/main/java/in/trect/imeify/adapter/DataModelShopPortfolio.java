/*
 * Holds seven strings for one portfolio item and returns them through getters; DataModelPortfolio
 * extends this class, so a change to these fields or the constructor changes that subclass too.
 * price stays text, not a number.
 */
package in.trect.imeify.adapter;

/**
 * One of the shop's own portfolio items; url and turl are the full image and thumbnail addresses.
 */
public class DataModelShopPortfolio {

    String url;
    String turl;
    String title;
    String description;
    String price;
    String shopname;
    String id;

    /**
     * url comes before turl; both are Strings, so swapping them compiles and shows the full image
     * where the thumbnail belongs.
     */
    public DataModelShopPortfolio(String url, String turl, String title, String description, String price, String shopname, String id) {
        this.url = url;
        this.turl = turl;
        this.title = title;
        this.description = description;
        this.price = price;
        this.shopname = shopname;
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public String getTurl() {
        return turl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getShopname() {
        return shopname;
    }

    public String getId() {
        return id;
    }
}

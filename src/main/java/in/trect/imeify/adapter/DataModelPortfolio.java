package in.trect.imeify.adapter;

/**
 * One portfolio item of any shop, as listed on the home page; the same fields as
 * DataModelShopPortfolio.
 */
public class DataModelPortfolio extends DataModelShopPortfolio {

    public DataModelPortfolio(String url, String turl, String title, String description, String price, String shopname, String id) {
        super(url, turl, title, description, price, shopname, id);
    }
}

/*
 * Holds a product's name, code, url, price, sort order and type, read only through getters.
 */
package scenario;

public class ProductInfo {
    private String name;
    private String url;
    private double price;
    private int sortOrder;
    private int type;
    private String code;

    public ProductInfo(String name, String code, String url, String price, int sortOrder, int type) {
        this.name = name;
        this.url = url;
        // Price arrives as text and is parsed once; e.g. "19.9" becomes 19.9, while null or
        // non-numeric text makes the constructor throw.
        this.price = Double.parseDouble(price);
        this.sortOrder = sortOrder;
        this.type = type;
        this.code = code;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public String getCode() { return code; }
}

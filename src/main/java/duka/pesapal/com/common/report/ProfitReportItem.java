/*
 * Holds one line of a profit report that Jackson reads from or writes to JSON. It has four amounts
 * and names under capitalised JSON keys, exposed through getters only.
 */
package duka.pesapal.com.common.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Null fields are left out when written. Unknown input keys, including listed ones with no field
 * such as ProductId or StoreName, are skipped when read. The listed order fixes where the present
 * properties appear in output.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "ProductId",
    "SellingPrice",
    "PaymentMethod",
    "ProductName",
    "StoreName",
    "SoldQuantity",
    "ProductProfit",
    "BuyingCost"
})
public class ProfitReportItem {

    // Jackson fills these private fields directly on read because they carry @JsonProperty,
    // although the class has no setters.
    @JsonProperty("SellingPrice")
    private Integer sellingPrice;
    @JsonProperty("ProductName")
    private String productName;
    @JsonProperty("ProductProfit")
    private Integer productProfit;
    @JsonProperty("BuyingCost")
    private Integer buyingCost;


    @JsonProperty("ProductName")
    public String getProductName() {
        return productName;
    }

    @JsonProperty("ProductProfit")
    public Integer getProductProfit() {
        return productProfit;
    }

    @JsonProperty("SellingPrice")
    public Integer getSellingPrice() {
        return sellingPrice;
    }

    @JsonProperty("BuyingCost")
    public Integer getBuyingCost() {
        return buyingCost;
    }
}

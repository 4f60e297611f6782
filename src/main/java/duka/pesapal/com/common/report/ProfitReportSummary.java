/*
 * Holds a profit report's overall totals together with a per-item breakdown, a list of
 * ProfitReportItem, mapped to and from JSON by Jackson with the same null-skipping and unknown-key
 * rules as each item.
 */
package duka.pesapal.com.common.report;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonPropertyOrder({
    "TotalProfit",
    "TotalPurchaseTotal",
    "TransactionDate",
    "TotalBuyingCost",
    "TotalSales",
    "CashierId",
    "SalesBreakDowns"
})
public class ProfitReportSummary {

    @JsonProperty("TotalProfit")
    private Integer totalProfit;
    @JsonProperty("TotalSales")
    private Integer totalSales;
    // Stays null until Jackson fills it from a SalesBreakDowns key. With NON_NULL, a summary
    // without one writes no SalesBreakDowns key, and the getter returns null rather than an empty
    // list.
    @JsonProperty("SalesBreakDowns")
    private List<ProfitReportItem> salesBreakDowns = null;

    /**
     * No args constructor for use in serialization
     * 
     */
    public ProfitReportSummary() {
        new HashMap<>();
    }

    @JsonProperty("SalesBreakDowns")
    public List<ProfitReportItem> getSalesBreakDowns() {
        return salesBreakDowns;
    }

    @JsonProperty("TotalProfit")
    public Integer getTotalProfit() {
        return totalProfit;
    }


    @JsonProperty("TotalSales")
    public Integer getTotalSales() {
        return totalSales;
    }

}

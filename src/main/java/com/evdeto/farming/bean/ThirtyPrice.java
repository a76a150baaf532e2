/*
 * Serializable price record. Its getMiddlePrice turns the Float middle_price into a Double rounded
 * to two decimals, and it writes 0 back into the field when the field is null.
 */
package com.evdeto.farming.bean;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * @des	价格详情实体类 
 */
public class ThirtyPrice implements Serializable {

    private static final long serialVersionUID = -355184408563161218L;
    public Float middle_price;
    public String effect_date;

    public Double getMiddlePrice() {
        // A null price is replaced with 0.0f and stays stored that way, so later reads of
        // middle_price see 0 instead of null.
        if (middle_price == null) {
            middle_price = (float) (Math.round(0) / 100);
            return middle_price.doubleValue();
        } else {

            // US symbols keep '.' as the separator, so Double.valueOf can parse the text. The
            // default HALF_EVEN rounding turns 2.125f into "2.12", and 1234.5f becomes "1234.50",
            // which parses to 1234.5.
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            df.format(middle_price);
            return Double.valueOf(df.format(middle_price));
        }
    }
}

package app.raja.recharge.Activity.Retailer;

/**
 * The Recharge form for the DTH operators, browsing plans in the "dth" mode.
 */
public class DTH extends Recharge {
    {
        serviceName = "DTH";
        rtype = "dth";
        title = "DTH recharge";
    }
}

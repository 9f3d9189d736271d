package app.raja.recharge.Fragment.others;

/**
 * The send_balance form opened empty from the home screen's send balance tile.
 */
public class Balance_transfer extends send_balance {
}

/* Stand-in for the Google Mobile Ads SDK's reward item. */
package unnamed;

public class RewardItemData {
    private final String type;
    private final int amount;

    public RewardItemData(String type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public String getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }
}

/* Stand-in shop server (see ShopServer): settlement, delivery addresses and shipping. */
package shopserver;

import java.util.Map;

class SettlementEndpoints {
    private final ShopServer shop;

    SettlementEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
    }
}

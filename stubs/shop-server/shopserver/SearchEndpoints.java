/* Stand-in shop server (see ShopServer): search: hot words, history, suggestions, results. */
package shopserver;

import java.util.Map;

class SearchEndpoints {
    private final ShopServer shop;

    SearchEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
    }
}

/* Stand-in shop server (see ShopServer): the home tab, promotions (flash sale, new goods, black friday) and the web pages. */
package shopserver;

import java.util.Map;

class HomeEndpoints {
    private final ShopServer shop;

    HomeEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
    }
}

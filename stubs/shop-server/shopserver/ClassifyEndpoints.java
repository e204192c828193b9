/* Stand-in shop server (see ShopServer): categories and brands. */
package shopserver;

import java.util.Map;

class ClassifyEndpoints {
    private final ShopServer shop;

    ClassifyEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
    }
}

/* Stand-in shop server (see ShopServer): the user's profile, real-name verification and agency figures. */
package shopserver;

import java.util.Map;

class ProfileEndpoints {
    private final ShopServer shop;

    ProfileEndpoints(ShopServer shop) {
        this.shop = shop;
    }

    void register() {
    }
}

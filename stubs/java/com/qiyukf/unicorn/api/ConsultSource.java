// Stand-in for the Qiyu class com.qiyukf.unicorn.api.ConsultSource (an outside customer-service chat SDK that
// no registry serves). Where a chat was opened from: keeps the page address, page title and custom text it is
// given.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    private final String sourceUri;
    private final String sourceTitle;
    private final String custom;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}

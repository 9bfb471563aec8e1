package com.seldara.android;

/** STAND-IN for the SeldaRa offer-wall SDK (no offer provider here): ready once player metadata is set; showing it reports a state change and then closed, never a reward. */
public class PlayerMetadata {

    final String id;

    private PlayerMetadata(String id) {
        this.id = id;
    }

    public static class Builder {
        private String id;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public PlayerMetadata build() {
            return new PlayerMetadata(id);
        }
    }
}

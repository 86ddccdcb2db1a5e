/*
 * Holds a comma-separated placement list, its timeout and a CombinationConfig for
 * CombinationLoader. setPlacements parses the list, and build wraps the builder.
 */
package org.galvalor.stark.interstitial.comb;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告类型数据结构
 *
 * {@link CombinationLoader}
 */
public final class CombinationStrategy {
    StrategyBuilder config;

    CombinationStrategy(StrategyBuilder config, byte nothing) {
        this(config);
    }

    private CombinationStrategy(StrategyBuilder strategyBuilder) {
        this.config = strategyBuilder;
    }

    public final static class StrategyBuilder {
        public String primaryTag = null, secondaryTag = null, tertiaryTag = null, quaternaryTag = null;

        public String[] placementIds;
        private List<String> placementIdList = new ArrayList<>();

        long timeoutMs;

        public CombinationConfig config;

        public StrategyBuilder() {
            this.config = new CombinationConfig.ConfigBuilder().build();
        }

        public final StrategyBuilder setPlacements(String strategyContent, long timeoutMs) {
            // Each comma-separated entry is kept unparsed: "an1:A,ab1:B,an0:C" gives three
            // entries, which CombinationLoader later splits at the colon.
            this.placementIds = strategyContent.split(",");
            this.timeoutMs = timeoutMs;
            return this;
        }

        public final CombinationStrategy build() {
            if (config == null) {
                config = new CombinationConfig.ConfigBuilder().build();
            }

            // Without usable setPlacements input, placementIds is filled from placementIdList, so
            // it is never null after build. An empty string still splits into one empty entry, and
            // that entry is kept.
            if (placementIds == null || placementIds.length == 0) {
                String[] strs = new String[placementIdList.size()];
                for (int i = 0; i < placementIdList.size(); i++) {
                    strs[i] = placementIdList.get(i);
                }
                this.placementIds = strs;
            }

            return new CombinationStrategy(this, (byte) 0);
        }
    }

}

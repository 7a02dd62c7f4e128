/*
 * Holds the prescription-filter answer as nested field groups: each DataBean is a named group of
 * GroupItemsBean fields, and SELECT fields carry their choices as Item name/key pairs.
 */
package com.welritor.health.pharmacy.client.module;

import java.util.List;

/**
 * Gson model of the prescription-list filter: groups of filter fields.
 */
public class ChuFangData {

    public static class DataBean {
        private String groupName;
        /**
         * Left null when the answer has no such key, since the fields are only filled from parsed
         * data and have no setters.
         */
        private List<GroupItemsBean> groupItems;

        public String getGroupName() {
            return groupName;
        }

        public List<GroupItemsBean> getGroupItems() {
            return groupItems;
        }

        /**
         * One field: type TEXT, SELECT (items), DATE (format, min, max) or DATA_SELECT (picked
         * from a list that handleName/queryType load).
         */
        public static class GroupItemsBean {
            private String type;
            private String name;
            private String key;
            /**
             * All values, dates and their bounds included, are kept as strings; DATE fields are
             * read against the format string.
             */
            private String defaultValue;
            private String format;
            private String minValue;
            private String maxValue;
            /**
             * Used only by DATA_SELECT fields, whose choices arrive from a separate request rather
             * than in items.
             */
            private String handleName;
            private String queryType;
            private List<Item> items;

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getKey() {
                return key;
            }

            public String getDefaultValue() {
                return defaultValue;
            }

            public String getFormat() {
                return format;
            }

            public String getMinValue() {
                return minValue;
            }

            public String getMaxValue() {
                return maxValue;
            }

            public String getHandleName() {
                return handleName;
            }

            public String getQueryType() {
                return queryType;
            }

            public List<Item> getItems() {
                return items;
            }

            /**
             * The name is what is shown; the key is the value the choice stands for.
             */
            public static class Item {
                private String name;
                private String key;

                public String getName() {
                    return name;
                }

                public String getKey() {
                    return key;
                }
            }
        }
    }
}

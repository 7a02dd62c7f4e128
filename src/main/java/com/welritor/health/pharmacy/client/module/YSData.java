package com.welritor.health.pharmacy.client.module;

import com.welritor.health.pharmacy.client.ui.multitype.model.ErrorMessageItem;

/**
 * Gson model of a DATA_SELECT pick list (answer data.data): rows of name and info.
 */
public class YSData {

    public static class DataBeanX {

        public static class DataBean {
            private String name;
            private String info;
            private transient ErrorMessageItem errorMessage;

            public DataBean() {
            }

            /**
             * A row that shows a message instead of a pick.
             */
            public DataBean(ErrorMessageItem errorMessage) {
                this.errorMessage = errorMessage;
            }

            public String getName() {
                return name;
            }

            public String getInfo() {
                return info;
            }

            public ErrorMessageItem getErrorMessage() {
                return errorMessage;
            }
        }
    }
}

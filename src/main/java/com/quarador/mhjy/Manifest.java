package com.quarador.mhjy;

public final class Manifest {

        public static final class permission {
            /**
             * Concatenates to "getui.permission.GetuiService.com.quarador.mhjy", this package's
             * Getui permission name.
             */
            public static final String mhjy=
                "getui.permission.GetuiService" + "." + "com.quarador.mhjy";
        }
}

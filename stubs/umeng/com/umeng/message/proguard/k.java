package com.umeng.message.proguard;

/**
 * Stand-in for the Umeng push SDK's internal class whose nested exception the alias calls declare.
 */
public class k {
    public static class e extends Exception {
        public e(String message) {
            super(message);
        }
    }
}

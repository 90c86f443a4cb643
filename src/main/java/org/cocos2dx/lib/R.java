package org.cocos2dx.lib;

public final class R
{
    private R(){}

    public static final class string
    {
        public static final int done = 2131492865;
        public static final int go = 2131492866;
        public static final int next = 2131492867;
        public static final int search = 2131492868;
        public static final int send = 2131492869;

        private string(){}
    }
}

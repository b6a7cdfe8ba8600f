/*
 * Holds five page links, self, first, prev, next and last, each a single href string; PingLunBean
 * and WYHFBean use it by simple name from this package.
 */
package wuye.kyd.com.kyd_wuye.core.bean;

public class LinksBean {
        public SelfBean self;
        public FirstBean first;
        public PrevBean prev;
        public NextBean next;
        public LastBean last;

        public static class SelfBean {
            public String href;
        }

        public static class FirstBean {
            public String href;
        }

        public static class PrevBean {
            public String href;
        }

        public static class NextBean {
            public String href;
        }

        public static class LastBean {
            public String href;
        }
    }

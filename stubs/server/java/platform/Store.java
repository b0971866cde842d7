/*
 * STAND-IN for the lending platform's server (see PlatformServer): its state in memory, the
 * platform data it starts with, and the money movements. Amounts are kept in fen (1/100 yuan).
 * Callers hold the lock on Store.class.
 */
package platform;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds users, products, investments, money logs and coupons in static lists that seed fills
 * relative to a given clock; a product's sold total and status are worked out on each call by
 * scanning INVESTS, not stored. invest records interest as money × rate × term / 1200 for months
 * or / 36500 for days, rounded half-up (500000 fen at 12.0 for one month gives 5000 fen), and
 * debits the balance less any red envelope's amount × 100. settle credits principal, interest and
 * rate-coupon interest once an investment's end has passed, logged at that end time. seed should
 * run before account, since card takes the bank name from BANKS.
 */
final class Store {
    private Store() {
    }

    static final long DAY = 86_400_000L;

    static final class User {
        int id;
        String name, pwd, phone, email = "", realName = "", cardId = "", payPwd, avatar = "1";
        Card card;
        long balance;
        long created;
        // auto-tender settings
        boolean autoOn;
        int tenderStyle = 1, autoMoney, autoMin, autoMax, monthsDown, monthsUp;
        double aprDown;
        String style = "";
    }

    static final class Card {
        String bankId, bankName, bankNo, phone, province, city;
    }

    static final class Product {
        String id, uuid, name, inPwd;
        int type, category, timeLimit, timeType; // timeType 0 months, 1 days
        double apr;
        long account, lowest, most, start;
        boolean recommended, coupons;

        long sold() {
            long s = 0;
            for (Invest i : INVESTS) {
                s += i.product == this ? i.money : 0;
            }
            return s;
        }

        /** 0 not yet open, 1 open, 3 full (repaying), 6 repaid. */
        int status(long now) {
            if (now < start) {
                return 0;
            }
            if (sold() < account) {
                return 1;
            }
            for (Invest i : INVESTS) {
                if (i.product == this && !i.repaid) {
                    return 3;
                }
            }
            return 6;
        }

        double scales() {
            return Math.round(sold() * 10000.0 / account) / 100.0;
        }

        long end(long from) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(from);
            c.add(timeType == 1 ? Calendar.DAY_OF_MONTH : Calendar.MONTH, timeLimit);
            return c.getTimeInMillis();
        }

        /** Interest on money (fen) at apr percent a year over the term. */
        long interest(long money, double rate) {
            return BigDecimal.valueOf(money).multiply(BigDecimal.valueOf(rate)).multiply(BigDecimal.valueOf(timeLimit))
                    .divide(BigDecimal.valueOf(timeType == 1 ? 36500 : 1200), 0, RoundingMode.HALF_UP).longValue();
        }
    }

    static final class Invest {
        User user;
        Product product;
        long money, interest, up, time, end;
        double upApr;
        boolean repaid;
    }

    /** A money movement of investLog: type 1 recharge, 2 withdrawal, 3 repayment. */
    static final class Log {
        User user;
        int type;
        String name;
        long money, time;
    }

    /** A red envelope (amount in yuan) or, when rate is set, a rate coupon (upApr points). */
    static final class Coupon {
        String id, source;
        User user;
        boolean rate, used;
        int amount;
        double upApr;
        long add, end;
    }

    static final class Address {
        String id, name, mobile, postalCode, province, city, area, address;
        User user;
    }

    static final List<User> USERS = new ArrayList<>();
    static final List<Product> PRODUCTS = new ArrayList<>();
    static final List<Invest> INVESTS = new ArrayList<>();
    static final List<Log> LOGS = new ArrayList<>();
    static final List<Coupon> COUPONS = new ArrayList<>();
    static final List<Address> ADDRESSES = new ArrayList<>();
    static final List<String[]> FEEDBACK = new ArrayList<>();
    /** {id, name, picPath} */
    static final List<String[]> BANKS = new ArrayList<>();
    /** {picNo, picPath} */
    static final List<String[]> AVATARS = new ArrayList<>();
    /** {picPath, url} */
    static final List<String[]> BANNERS = new ArrayList<>();
    /** {id, name, content, addTime} */
    static final List<String[]> NOTICES = new ArrayList<>();
    /** codes sent, by purpose + "|" + phone or e-mail address */
    static final Map<String, String> CODES = new HashMap<>();
    private static int seq = 100;

    static String nextId() {
        return String.valueOf(++seq);
    }

    // ---- money

    static String plain(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    static String disp(long fen) {
        return new DecimalFormat("#,##0.00").format(BigDecimal.valueOf(fen, 2));
    }

    static double yuan(long fen) {
        return fen / 100.0;
    }

    /** A positive amount in yuan with at most 2 decimals, in fen; null if it is not one. */
    static Long fen(String yuan) {
        try {
            BigDecimal b = new BigDecimal(yuan.trim()).stripTrailingZeros();
            return b.signum() > 0 && b.scale() <= 2 ? b.movePointRight(2).longValueExact() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static void log(User u, int type, String name, long money, long time) {
        Log l = new Log();
        l.user = u;
        l.type = type;
        l.name = name;
        l.money = money;
        l.time = time;
        LOGS.add(l);
    }

    static void recharge(User u, long money, long time) {
        u.balance += money;
        log(u, 1, "快捷充值", money, time);
    }

    static void withdraw(User u, long money, long time) {
        u.balance -= money;
        log(u, 2, "提现", money, time);
    }

    /** Buys money (fen) of the product: the balance pays it less the red envelope's amount. */
    static void invest(User u, Product p, long money, Coupon red, Coupon rate, long time) {
        Invest i = new Invest();
        i.user = u;
        i.product = p;
        i.money = money;
        i.time = time;
        i.end = p.end(time);
        i.interest = p.interest(money, p.apr);
        if (rate != null) {
            rate.used = true;
            i.upApr = rate.upApr;
            i.up = p.interest(money, rate.upApr);
        }
        if (red != null) {
            red.used = true;
        }
        u.balance -= money - (red == null ? 0 : red.amount * 100L);
        INVESTS.add(i);
    }

    /** Repays every investment due by now: principal and interest go back to the balance. */
    static void settle(long now) {
        for (Invest i : INVESTS) {
            if (!i.repaid && i.end <= now) {
                i.repaid = true;
                i.user.balance += i.money + i.interest + i.up;
                log(i.user, 3, "回款 " + i.product.name, i.money + i.interest + i.up, i.end);
            }
        }
    }

    static Coupon coupon(User u, boolean rate, int amount, double upApr, String source, long add, long end) {
        Coupon c = new Coupon();
        c.id = nextId();
        c.user = u;
        c.rate = rate;
        c.amount = amount;
        c.upApr = upApr;
        c.source = source;
        c.add = add;
        c.end = end;
        COUPONS.add(c);
        return c;
    }

    /** A new account, with the welcome coupons of a registration. */
    static User newUser(String name, String pwd, String phone, long now) {
        User u = new User();
        u.id = USERS.size() + 1;
        u.name = name;
        u.pwd = pwd;
        u.phone = phone;
        u.created = now;
        USERS.add(u);
        coupon(u, false, 20, 0, "register", now, now + 30 * DAY);
        coupon(u, false, 50, 0, "register", now, now + 30 * DAY);
        coupon(u, true, 0, 1.5, "register", now, now + 30 * DAY);
        return u;
    }

    /** An account of a test's own, set up as demo's is as far as steps (see PlatformServer.account). */
    static void account(String name, int steps, long now) {
        if (user(name) == null) {
            User u = newUser(name, "pwd12345", String.format("137%08d", USERS.size()), now);
            u.realName = steps > 0 ? "王五" : "";
            u.cardId = steps > 0 ? "110101199203034567" : "";
            u.payPwd = steps > 2 ? "pay12345" : null;
            if (steps > 1) {
                u.card = card("4", String.format("62270000%08d", USERS.size()), u.phone, "北京", "北京");
                recharge(u, 10_000_00, now);
            }
        }
    }

    static User user(String nameOrPhone) {
        for (User u : USERS) {
            if (u.name.equals(nameOrPhone) || u.phone.equals(nameOrPhone)) {
                return u;
            }
        }
        return null;
    }

    static Product product(String uuid) {
        for (Product p : PRODUCTS) {
            if (p.uuid.equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    static boolean isNew(User u) {
        for (Invest i : INVESTS) {
            if (i.user == u) {
                return false;
            }
        }
        return true;
    }

    // ---- seed

    private static Product product(int type, String id, String name, int category, double apr, int limit, int timeType,
            long accountYuan, long mostYuan, long start) {
        Product p = new Product();
        p.type = type;
        p.id = id;
        p.uuid = "uuid" + id;
        p.name = name;
        p.category = category;
        p.apr = apr;
        p.timeLimit = limit;
        p.timeType = timeType;
        p.account = accountYuan * 100;
        p.lowest = 100 * 100;
        p.most = mostYuan * 100;
        p.start = start;
        p.coupons = category == 1;
        PRODUCTS.add(p);
        return p;
    }

    private static Card card(String bankId, String bankNo, String phone, String province, String city) {
        Card c = new Card();
        c.bankId = bankId;
        for (String[] b : BANKS) {
            c.bankName = b[0].equals(bankId) ? b[1] : c.bankName;
        }
        c.bankNo = bankNo;
        c.phone = phone;
        c.province = province;
        c.city = city;
        return c;
    }

    /**
     * Platform data at start (now = the server's clock):
     * accounts  demo / demo1234 (pay password pay12345; phone 13800000001, demo@lending.example,
     *           real name, bank card, investments, records, coupons), newbie / newbie123 (phone
     *           13800000002; nothing set up, no investment: may buy new-user products), lisi /
     *           lisi1234 (pay password pay12345; the other investor).
     * products  type 112: 1001 new-user, 1002 recommended, 1003 opens 2 h after start, 1004
     *           directional (password dx2024), 1005 sold out and repaid, 1006, 1007 (7 days);
     *           type 103: 2001 recommended, 2002 new-user, 2003 opens 4 h after start.
     *           uuid = "uuid" + id (e.g. uuid1004).
     */
    static void seed(long now) {
        String[][] banks = {{"1", "工商银行", "icbc"}, {"2", "农业银行", "abc"}, {"3", "中国银行", "boc"},
            {"4", "建设银行", "ccb"}, {"5", "招商银行", "cmb"}};
        for (String[] b : banks) {
            BANKS.add(new String[] {b[0], b[1], "/data/bank/" + b[2] + ".png"});
        }
        for (int i = 1; i <= 4; i++) {
            AVATARS.add(new String[] {String.valueOf(i), "/data/img/avatar/" + i + ".png"});
        }
        BANNERS.add(new String[] {"/image/banner/1.png", "https://app.lending.example/mobile/htm/activity1.htm"});
        BANNERS.add(new String[] {"/image/banner/2.png", "https://app.lending.example/mobile/htm/activity2.htm"});
        NOTICES.add(new String[] {"1", "平台系统升级公告", "<p>平台将于本周六凌晨2:00至4:00进行系统升级，期间暂停充值与提现，敬请谅解。</p>",
            String.valueOf(now - 2 * DAY)});
        NOTICES.add(new String[] {"2", "新手专享标上线", "<p>新注册用户可投资新手专享标，年化收益12%，单笔最高5000元。</p>",
            String.valueOf(now - 5 * DAY)});
        NOTICES.add(new String[] {"3", "提现到账时间说明", "<p>工作日16:00前提交的提现申请当日到账，其余时间次一工作日到账。</p>",
            String.valueOf(now - 9 * DAY)});

        product(112, "1001", "新手专享 赢计划A1001", 0, 12.0, 1, 0, 50_000, 5_000, now - 20 * DAY);
        Product p1002 = product(112, "1002", "赢计划A1002", 1, 9.5, 3, 0, 500_000, 0, now - 7 * DAY);
        p1002.recommended = true;
        product(112, "1003", "赢计划A1003", 1, 10.0, 30, 1, 200_000, 0, now + 2 * 3_600_000L);
        Product p1004 = product(112, "1004", "定向计划D1004", 1, 11.0, 6, 0, 100_000, 0, now - 2 * DAY);
        p1004.inPwd = "dx2024";
        Product p1005 = product(112, "1005", "赢计划A1005", 1, 8.0, 1, 0, 20_000, 0, now - 42 * DAY);
        Product p1006 = product(112, "1006", "赢计划A1006", 1, 12.5, 12, 0, 300_000, 0, now - 3 * DAY);
        Product p1007 = product(112, "1007", "赢计划A1007", 1, 6.5, 7, 1, 50_000, 0, now - 11 * DAY);
        Product p2001 = product(103, "2001", "电影计划F2001", 1, 10.0, 2, 0, 100_000, 0, now - 6 * DAY);
        p2001.recommended = true;
        product(103, "2002", "新手专享 电影计划F2002", 0, 13.0, 15, 1, 30_000, 5_000, now - 4 * DAY);
        product(103, "2003", "电影计划F2003", 1, 9.0, 1, 0, 80_000, 0, now + 4 * 3_600_000L);

        User demo = newUser("demo", "demo1234", "13800000001", now - 60 * DAY);
        demo.email = "demo@lending.example";
        demo.realName = "张三";
        demo.cardId = "110101199001011234";
        demo.payPwd = "pay12345";
        demo.card = card("1", "6222020212345678", "13800000001", "北京", "北京");
        newUser("newbie", "newbie123", "13800000002", now - DAY);
        User lisi = newUser("lisi", "lisi1234", "13900000003", now - 60 * DAY);
        lisi.realName = "李四";
        lisi.cardId = "310101198502023456";
        lisi.payPwd = "pay12345";
        lisi.avatar = "2";
        lisi.card = card("5", "6225880212345679", "13900000003", "上海", "上海");

        recharge(lisi, 300_000_00, now - 50 * DAY);
        recharge(demo, 20_000_00, now - 45 * DAY);
        invest(lisi, p1005, 15_000_00, null, null, now - 41 * DAY);
        invest(demo, p1005, 5_000_00, null, coupon(demo, true, 0, 1.0, "system", now - 44 * DAY, now + 60 * DAY),
                now - 40 * DAY);
        invest(lisi, p1007, 5_000_00, null, null, now - 10 * DAY);
        invest(lisi, p1002, 120_000_00, null, null, now - 6 * DAY);
        withdraw(demo, 1_000_00, now - 5 * DAY);
        invest(lisi, p2001, 20_000_00, null, null, now - 5 * DAY);
        invest(demo, p1002, 2_000_00, coupon(demo, false, 20, 0, "invite", now - 30 * DAY, now + 30 * DAY), null,
                now - 3 * DAY);
        invest(lisi, p1006, 30_000_00, null, null, now - 2 * DAY);
        invest(lisi, p1004, 10_000_00, null, null, now - DAY);
        invest(demo, p2001, 1_000_00, null, null, now - DAY);
        coupon(demo, false, 10, 0, "system", now - 40 * DAY, now - DAY);
        coupon(demo, false, 100, 0, "first_tender", now - 40 * DAY, now + 60 * DAY);
        coupon(demo, true, 0, 2.0, "invite", now - 10 * DAY, now + 60 * DAY);
    }
}

/*
 * STAND-IN for the lending platform's server (see PlatformServer): the /app/... calls. Each answer
 * is computed from Store's state and the request, in the form the app's parsers read:
 * {"result": true|false, "msg": ...} plus the data fields, or {"resCode": -1} when a call needs a
 * login and the session has none (the app then logs in again and repeats the call).
 */
package platform;

import static platform.Json.obj;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

import platform.PlatformServer.Session;
import platform.Store.Address;
import platform.Store.Card;
import platform.Store.Coupon;
import platform.Store.Invest;
import platform.Store.Log;
import platform.Store.Product;
import platform.Store.User;

final class Api {
    private Api() {
    }

    /** One request: its parameters, session, the session's user (or null) and the clock. */
    static final class Call {
        Map<String, String> p;
        Session s;
        User u;
        long now;

        String v(String name) {
            return p.getOrDefault(name, "");
        }

        int i(String name, int otherwise) {
            try {
                return Integer.parseInt(v(name).trim());
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    private static final Map<String, Function<Call, Object>> ROUTES = new HashMap<>();
    private static final Set<String> NEED_LOGIN = new HashSet<>();
    private static final String PHONE = "1\\d{10}";
    /** Red envelope tiers "low^high^largest face", as the app's coupon picker reads them. */
    private static final String RULE = "0^1000^20,1000^5000^50,5000^100000000^100";
    private static final long WITHDRAW_MIN = 2_00, WITHDRAW_MAX = 50_000_00;
    /** registrations between step 1 and the SMS code, by sign: {userName, pwd} */
    private static final Map<String, String[]> PENDING = new HashMap<>();
    /** phones and e-mail addresses whose login-password reset code has been checked */
    private static final Set<String> VERIFIED = new HashSet<>();

    static Object handle(String path, Map<String, String> params, Session s) {
        Function<Call, Object> f = ROUTES.get(path);
        if (f == null) {
            return null;
        }
        if (s.user == null && NEED_LOGIN.contains(path)) {
            return obj("resCode", -1, "resMsg", "请先登录");
        }
        if (s.user != null && !s.user.pwd.equals(s.pwd) && NEED_LOGIN.contains(path)) {
            // the login password changed since this session logged in: the login is no longer valid
            s.user = null;
            return obj("resCode", -2, "resMsg", "登录已失效，请重新登录");
        }
        Call c = new Call();
        c.p = params;
        c.s = s;
        c.u = s.user;
        c.now = PlatformServer.now();
        return f.apply(c);
    }

    private static void on(boolean login, String path, Function<Call, Object> f) {
        ROUTES.put(path, f);
        if (login) {
            NEED_LOGIN.add(path);
        }
    }

    static Map<String, Object> ok(String msg, Object... kv) {
        Map<String, Object> m = obj("result", true, "msg", msg);
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> fail(String msg, Object... kv) {
        Map<String, Object> m = obj("result", false, "msg", msg);
        m.putAll(obj(kv));
        return m;
    }

    /** One page (from 1) of rows: {"list": [...], "page": {"pages", "page", "rows", "total"}}. */
    static <T> Map<String, Object> page(List<T> all, int page, int rows, Function<T, Object> f) {
        page = Math.max(page, 1);
        rows = Math.max(rows, 1);
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * rows; i < Math.min(all.size(), page * rows); i++) {
            list.add(f.apply(all.get(i)));
        }
        return obj("list", list, "page", obj("pages", (all.size() + rows - 1) / rows, "page", page, "rows", rows,
                "total", all.size()));
    }

    private static void sendCode(String purpose, String to, String what) {
        String code = PlatformServer.digits(6);
        Store.CODES.put(purpose + "|" + to, code);
        PlatformServer.send(to, code, what);
    }

    /** Whether code is the one last sent to that address for that purpose; a right one is used up. */
    private static boolean check(String purpose, String to, String code) {
        boolean right = !code.isEmpty() && code.trim().equals(Store.CODES.get(purpose + "|" + to));
        if (right) {
            Store.CODES.remove(purpose + "|" + to);
        }
        return right;
    }

    private static String num(long fen) {
        return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
    }

    private static String mask(String phone) {
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    private static String pwdError(String pwd, String confirm, int min, int max, String what) {
        if (pwd.length() < min || pwd.length() > max) {
            return what + "长度为" + min + "-" + max + "位";
        }
        return pwd.equals(confirm) ? null : "两次输入的密码不一致";
    }

    private static User owner(String email) {
        for (User o : Store.USERS) {
            if (!o.email.isEmpty() && o.email.equalsIgnoreCase(email)) {
                return o;
            }
        }
        return null;
    }

    static {
        // ---- account
        on(false, "user/getLoginFailTimes.html", c -> obj("loginFailTimes", c.s.fails));
        on(false, "user/doLogin.html", Api::login);
        on(false, "user/logout.html", c -> {
            c.s.user = null;
            return ok("退出成功");
        });
        on(false, "user/registerFirst.html", Api::registerFirst);
        on(false, "user/getPhoneCode.html", c -> {
            String phone = c.v("mobilePhone").trim();
            if (!PENDING.containsKey(c.v("sign"))) {
                return fail("注册信息已失效，请重新注册");
            }
            if (!phone.matches(PHONE)) {
                return fail("手机号码格式不正确");
            }
            if (Store.user(phone) != null) {
                return fail("该手机号已注册");
            }
            sendCode("reg", phone, "注册");
            return ok("验证码已发送至" + mask(phone));
        });
        on(false, "user/registerSecond.html", c -> {
            String[] r = PENDING.get(c.v("sign"));
            String phone = c.v("mobilePhone").trim();
            if (r == null) {
                return fail("注册信息已失效，请重新注册");
            }
            if (!check("reg", phone, c.v("code"))) {
                return fail("短信验证码错误");
            }
            if (Store.user(r[0]) != null || Store.user(phone) != null) {
                return fail("用户名或手机号已被注册");
            }
            Store.newUser(r[0], r[1], phone, c.now);
            PENDING.remove(c.v("sign"));
            return ok("注册成功");
        });
        on(true, "member/memberInfo.html", c -> {
            User u = c.u;
            List<Object> banks = new ArrayList<>();
            if (u.card != null) {
                banks.add(obj("bankName", u.card.bankName, "bankNo", u.card.bankNo));
            }
            int at = u.email.indexOf('@');
            String hidden = at < 0 ? "" : u.email.substring(0, Math.min(2, at)) + "***" + u.email.substring(at);
            return ok("", "avatarPicPath", "/avatar/" + u.avatar + "-png", "bankList", banks,
                    "bindingBank", u.card != null, "hasPayPwd", u.payPwd != null,
                    "user", obj("userName", u.name, "realName", u.realName, "cardId", u.cardId,
                            "mobilePhone", u.phone, "hideEmail", hidden));
        });
        on(false, "user/appGetPwd.html", Api::findPassword);
        on(true, "user/modifyPwd.html", c -> {
            if (!c.u.pwd.equals(c.v("pwd"))) {
                return fail("原密码错误");
            }
            String err = pwdError(c.v("newPwd"), c.v("confirmNewPwd"), 6, 16, "新密码");
            if (err != null) {
                return fail(err);
            }
            c.u.pwd = c.v("newPwd");
            c.s.pwd = c.u.pwd;
            return ok("修改成功");
        });
        on(true, "user/realName.html", c -> {
            String name = c.v("realName").trim();
            String id = c.v("cardId").trim().toUpperCase();
            if (!c.u.realName.isEmpty()) {
                return fail("您已完成实名认证");
            }
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) {
                return fail("请输入正确的真实姓名");
            }
            if (!id.matches("\\d{17}[\\dX]")) {
                return fail("身份证号码格式不正确");
            }
            for (User o : Store.USERS) {
                if (o.cardId.equals(id)) {
                    return fail("该身份证号已被认证");
                }
            }
            c.u.realName = name;
            c.u.cardId = id;
            return ok("认证成功");
        });
        on(true, "user/bindEmailCode.html", c -> {
            String email = c.v("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return fail("邮箱格式不正确");
            }
            if (owner(email) != null && owner(email) != c.u) {
                return fail("该邮箱已被绑定");
            }
            sendCode("email", email, "绑定邮箱");
            return ok("验证码已发送");
        });
        on(true, "user/email.html", c -> {
            String email = c.v("email").trim();
            if (!check("email", email, c.v("code"))) {
                return fail("验证码错误");
            }
            c.u.email = email;
            return ok("邮箱认证成功");
        });
        on(false, "member/info/getAvatarPicPathList.html", c -> {
            List<Object> data = new ArrayList<>();
            for (String[] a : Store.AVATARS) {
                data.add(obj("picNo", a[0], "picPath", a[1]));
            }
            return ok("", "data", data);
        });
        on(true, "member/info/faceUpload.html", c -> {
            for (String[] a : Store.AVATARS) {
                if (a[0].equals(c.v("avaPic"))) {
                    c.u.avatar = a[0];
                    return ok("头像修改成功");
                }
            }
            return fail("请选择头像");
        });
        on(false, "user/addUserAdvice.html", c -> {
            String text = c.v("content").trim();
            if (!c.v("InfoType").matches("[12]")) {
                return fail("请选择反馈类型");
            }
            if (text.isEmpty() || text.length() > 200) {
                return fail(text.isEmpty() ? "请输入您的建议内容" : "内容不能超过200字");
            }
            Store.FEEDBACK.add(new String[] {c.u == null ? "" : c.u.name, c.v("InfoType"), text, "" + c.now});
            return ok("提交成功，感谢您的反馈");
        });
        on(true, "user/receivingInfo/getReceivingInfos.html", c -> {
            List<Object> data = new ArrayList<>();
            for (Address a : Store.ADDRESSES) {
                if (a.user == c.u) {
                    data.add(obj("id", a.id, "name", a.name, "mobile", a.mobile, "postalCode", a.postalCode,
                            "province", a.province, "city", a.city, "area", a.area, "address", a.address,
                            "defultInfo", data.isEmpty()));
                }
            }
            return ok("", "data", data);
        });
        on(true, "user/receivingInfo/doAppend.html", Api::addAddress);
        on(true, "user/receivingInfo/disable.html", c -> {
            boolean gone = Store.ADDRESSES.removeIf(a -> a.user == c.u && a.id.equals(c.v("id")));
            return gone ? ok("删除成功") : fail("收货地址不存在");
        });

        // ---- bank card, pay password
        on(false, "user/accountBank.html", c -> {
            List<Object> data = new ArrayList<>();
            for (String[] b : Store.BANKS) {
                data.add(obj("id", b[0], "name", b[1]));
            }
            return ok("", "data", data);
        });
        on(true, "pay/sendBindBankCode.html", Api::bankCode);
        on(true, "pay/tppBindBankCard.html", c -> {
            Card card = c.s.card;
            String no = c.v("bankNo").trim();
            if (card == null) {
                return fail("请先获取验证码");
            }
            if (!card.bankNo.equals(no)) {
                return fail("银行卡号与获取验证码时不一致");
            }
            if (!no.equals(c.v("comfirmAccount").trim())) {
                return fail("两次输入的银行卡号不一致");
            }
            if (!check("bank", card.phone, c.v("code"))) {
                return fail("验证码错误");
            }
            c.u.card = card;
            c.s.card = null;
            return ok("绑卡成功");
        });
        on(true, "security/appModifyPayPwdCode.html", c -> {
            sendCode("paypwd", c.u.phone, "设置支付密码");
            return ok("验证码已发送至" + mask(c.u.phone));
        });
        on(true, "user/appModifyPayPwd.html", c -> {
            User u = c.u;
            if (u.payPwd != null && !u.payPwd.equals(c.v("payPwd"))) {
                return fail("原支付密码错误");
            }
            String err = pwdError(c.v("newPayPwd"), c.v("confirmNewPayPwd"), 8, 16, "支付密码");
            if (err != null || !check("paypwd", u.phone, c.v("code"))) {
                return fail(err != null ? err : "验证码错误");
            }
            String msg = u.payPwd == null ? "设置成功" : "修改成功";
            u.payPwd = c.v("newPayPwd");
            return ok(msg);
        });
        on(true, "security/getPaypwdCode.html", c -> {
            sendCode("resetpay", c.u.phone, "找回支付密码");
            return ok("验证码已发送至" + mask(c.u.phone));
        });
        on(true, "security/resetPaypwd.html", c -> resetPayPwd(c, c.u.phone));
        on(true, "security/getPaypwdCodeByEmail.html", c -> {
            if (c.u.email.isEmpty()) {
                return fail("您还未绑定邮箱");
            }
            sendCode("resetpay", c.u.email, "找回支付密码");
            return ok("邮件已发送");
        });
        on(true, "security/resetPaypwdByEmail.html", c -> c.u.email.isEmpty() ? fail("您还未绑定邮箱")
                : resetPayPwd(c, c.u.email));

        // ---- money
        on(true, "member/investHandleMoney.html", Api::capital);
        on(true, "pay/cashInfo.html", c -> {
            Map<String, Object> r = ok("", "cash_single_max_amount_limit", num(WITHDRAW_MAX), "servFee", num(WITHDRAW_MIN),
                    "account", obj("useMoney", Store.plain(c.u.balance)));
            if (c.u.card != null) {
                String pic = "";
                for (String[] b : Store.BANKS) {
                    pic = b[0].equals(c.u.card.bankId) ? b[2] : pic;
                }
                r.put("accountBank", obj("bankName", c.u.card.bankName, "bankNo", c.u.card.bankNo, "picPath", pic));
            }
            return r;
        });
        on(true, "pay/quickPay.html", c -> {
            Long money = Store.fen(c.v("money"));
            if (c.u.card == null) {
                return fail("请先绑定银行卡");
            }
            if (money == null || money < 100_00) {
                return fail(money == null ? "请输入正确的充值金额" : "充值金额不能小于100元");
            }
            c.s.recharge = money;
            sendCode("recharge", c.u.card.phone, "充值" + Store.plain(money) + "元");
            return ok("验证码已发送至银行预留手机");
        });
        on(true, "pay/payAdvance.html", c -> {
            if (c.s.recharge == 0 || c.u.card == null) {
                return fail("请先获取验证码");
            }
            if (!check("recharge", c.u.card.phone, c.v("code"))) {
                return fail("验证码错误");
            }
            Store.recharge(c.u, c.s.recharge, c.now);
            c.s.recharge = 0;
            return ok("充值成功");
        });
        on(true, "pay/withDraw.html", Api::withdraw);
        on(true, "member/user/investLog.html", c -> {
            int type = c.i("type", 0);
            List<Log> logs = new ArrayList<>();
            for (Log l : Store.LOGS) {
                if (l.user == c.u && (l.type == type || type < 1 || type > 3)) {
                    logs.add(l);
                }
            }
            logs.sort(Comparator.comparingLong((Log l) -> l.time).reversed());
            return ok("", "list", page(logs, c.i("page", 1), c.i("rows", 10), l -> obj("name", l.name, "type", l.type,
                    "money", Store.plain(l.money), "moneyDisp", Store.disp(l.money), "addTime", l.time)));
        });
        on(true, "member/collectionCalendar.html", Api::calendar);
        on(true, "user/redEnvelopeJSON.html", c -> coupons(c, false));
        on(true, "user/myRateInterestList.html", c -> coupons(c, true));
        on(true, "member/auto/detail.html", c -> {
            User u = c.u;
            return ok("", "account", obj("useMoney", Store.yuan(u.balance)), "auto", obj("id", String.valueOf(u.id),
                    "enable", u.autoOn, "tenderStyle", u.tenderStyle, "money", u.autoMoney, "min", u.autoMin,
                    "max", u.autoMax, "timelimitDown", u.monthsDown, "timelimitUp", u.monthsUp, "aprDown", u.aprDown,
                    "style", u.style));
        });
        on(true, "member/auto/modifyStatus.html", c -> {
            boolean enable = "true".equals(c.v("enable"));
            if (enable && c.u.card == null) {
                return fail("请先绑定银行卡");
            }
            c.u.autoOn = enable;
            return ok(enable ? "自动投标已开启" : "自动投标已关闭");
        });
        on(true, "member/auto/modify.html", Api::autoTender);
        on(true, "user/investList.html", c -> {
            int type = c.i("borrowType", 0);
            List<Invest> mine = new ArrayList<>();
            for (Invest i : Store.INVESTS) {
                if (i.user == c.u && (type == 0 || i.product.type == type)) {
                    mine.add(i);
                }
            }
            mine.sort(Comparator.comparingLong((Invest i) -> i.time).reversed());
            return ok("", "data", page(mine, c.i("page", 1), c.i("size", 10), i -> obj("borrowName", i.product.name,
                    "interest", Store.plain(i.interest), "borrowUuid", i.product.uuid, "category", i.product.category,
                    "apr", i.product.apr, "money", Store.yuan(i.money), "borrowId", i.product.id, "startDate", i.time,
                    "endDate", i.end, "status", i.repaid ? 3 : 1, "statusString", i.repaid ? "已回款" : "计息中",
                    "timeLimit", i.product.timeLimit, "borrowTimeType", i.product.timeType, "upApr", i.upApr,
                    "upInterest", Store.yuan(i.up))));
        });

        // ---- products
        on(false, "invest/recommendTender.html", c -> {
            List<Object> banners = new ArrayList<>();
            for (String[] b : Store.BANNERS) {
                banners.add(obj("picPath", b[0], "url", b[1]));
            }
            List<Object> notices = new ArrayList<>();
            for (String[] n : Store.NOTICES) {
                notices.add(obj("id", n[0], "name", n[1]));
            }
            Object borrow = null;
            for (Product p : Store.PRODUCTS) {
                borrow = borrow == null && p.recommended && p.type == 112 ? product(p, c.now) : borrow;
            }
            return ok("", "bannerList", banners, "borrow", borrow, "articleList", notices);
        });
        on(false, "article/detail.html", c -> {
            for (String[] n : Store.NOTICES) {
                if (n[0].equals(c.v("id"))) {
                    return ok("", "id", n[0], "name", n[1], "content", n[2], "addTime", Long.parseLong(n[3]));
                }
            }
            return fail("公告不存在");
        });
        on(false, "invest/investList.html", c -> products(c, c.i("type", 112)));
        on(false, "invest/filmList.html", c -> products(c, 103));
        on(false, "invest/borrowDetail.html", Api::detail);
        on(true, "invest/investRule.html", c -> {
            Product p = Store.product(c.v("uuid"));
            long money = 0;
            if (p == null) {
                return fail("标的不存在");
            }
            if (!c.v("money").trim().isEmpty()) {
                Long m = Store.fen(c.v("money"));
                String err = m == null ? "请输入正确的投资金额" : amountError(p, c.u, m, c.now);
                if (err != null) {
                    return fail(err);
                }
                money = m;
            }
            return ok("", "useMoney", Store.plain(c.u.balance), "accountWait", Store.yuan(p.account - p.sold()),
                    "profitStr", Store.yuan(p.interest(money, p.apr)), "timeLimit", p.timeLimit, "timeType", p.timeType,
                    "canUseExperience", false, "canUseRate", p.coupons, "canUseRedEnvelope", p.coupons,
                    "redPacketsRule", RULE);
        });
        on(false, "invest/validInPwd.html", c -> {
            Product p = Store.product(c.v("uuid"));
            if (p == null) {
                return fail("标的不存在");
            }
            return p.inPwd == null || p.inPwd.equals(c.v("inPwd")) ? ok("验证通过") : fail("定向密码错误");
        });
        on(false, "invest/investorList.html", c -> {
            Product p = Store.product(c.v("uuid"));
            if (p == null) {
                return fail("标的不存在");
            }
            List<Invest> list = new ArrayList<>();
            for (Invest i : Store.INVESTS) {
                if (i.product == p) {
                    list.add(i);
                }
            }
            list.sort(Comparator.comparingLong((Invest i) -> i.time).reversed());
            return ok("", "list", page(list, c.i("page", 1), c.i("rows", 10), i -> {
                String n = i.user.name;
                return obj("userName", n.length() < 3 ? n.charAt(0) + "*" : n.substring(0, 2) + "***" + n.substring(n.length() - 1),
                        "addTime", i.time, "money", Store.yuan(i.money));
            }));
        });
        on(true, "invest/tender.html", Api::tender);
        on(false, "version/list.html", c -> {
            String[] v = PlatformServer.version;
            return ok("", "versionNumber", obj("minVersionNumber", v[0], "versionNumber", v[1], "url", v[2]));
        });
    }

    private static Object login(Call c) {
        Session s = c.s;
        if (s.fails >= 3) {
            String captcha = s.captcha;
            s.captcha = null;
            if (captcha == null || !captcha.equals(c.v("validCode").trim())) {
                s.fails++;
                return fail("验证码错误", "count", "true");
            }
        }
        User u = Store.user(c.v("userName").trim());
        if (u == null || !u.pwd.equals(c.v("pwd"))) {
            s.fails++;
            return fail("用户名或密码错误", "count", String.valueOf(s.fails >= 3));
        }
        s.user = u;
        s.pwd = u.pwd;
        s.fails = 0;
        return ok("登录成功");
    }

    private static Object registerFirst(Call c) {
        String captcha = c.s.captcha;
        String name = c.v("userName").trim();
        String phone = c.v("mobilePhone").trim();
        c.s.captcha = null;
        if (captcha == null || !captcha.equals(c.v("validCode").trim())) {
            return fail("验证码错误");
        }
        if (!"1".equals(c.v("agree"))) {
            return fail("请阅读并同意注册协议");
        }
        if (!name.matches("[A-Za-z0-9_\\u4e00-\\u9fa5]{4,16}")) {
            return fail("用户名为4-16位字母、数字、下划线或汉字");
        }
        if (Store.user(name) != null) {
            return fail("用户名已存在");
        }
        if (!phone.matches(PHONE)) {
            return fail("手机号码格式不正确");
        }
        if (Store.user(phone) != null) {
            return fail("该手机号已注册");
        }
        String err = pwdError(c.v("pwd"), c.v("confirmPassword"), 6, 16, "密码");
        if (err != null) {
            return fail(err);
        }
        String sign = Long.toHexString(PlatformServer.RANDOM.nextLong());
        PENDING.put(sign, new String[] {name, c.v("pwd")});
        return ok("", "mobilePhone", phone, "sign", sign);
    }

    /** Login password reset in three steps (send code, check it, set the password) by phone or e-mail. */
    private static Object findPassword(Call c) {
        boolean byPhone = "2".equals(c.v("getType"));
        String to = c.v(byPhone ? "mobilePhone" : "email").trim();
        User u = byPhone ? Store.user(to) : owner(to);
        if (u == null || byPhone && !u.phone.equals(to)) {
            return fail(byPhone ? "该手机号未注册" : "该邮箱未绑定账户");
        }
        switch (c.v("step")) {
            case "1":
                VERIFIED.remove(to);
                sendCode("pwd", to, "找回登录密码");
                return ok("验证码已发送");
            case "2":
                if (!check("pwd", to, c.v("code"))) {
                    return fail("验证码错误");
                }
                VERIFIED.add(to);
                return ok("验证通过");
            case "3":
                String err = VERIFIED.contains(to) ? pwdError(c.v("pwd"), c.v("confirmNewPwd"), 6, 16, "密码")
                        : "请先完成验证";
                if (err != null) {
                    return fail(err);
                }
                VERIFIED.remove(to);
                u.pwd = c.v("pwd");
                return ok("密码重置成功，请重新登录");
            default:
                return fail("参数错误");
        }
    }

    private static Object addAddress(Call c) {
        Address a = new Address();
        a.name = c.v("name").trim();
        a.mobile = c.v("mobile").trim();
        a.postalCode = c.v("postalCode").trim();
        a.province = c.v("province").trim();
        a.city = c.v("city").trim();
        a.area = c.v("area").trim();
        a.address = c.v("address").trim();
        if (a.name.isEmpty()) {
            return fail("请输入收货人姓名");
        }
        if (!a.mobile.matches("[0-9-]{7,20}")) {
            return fail("请输入正确的联系电话");
        }
        if (!a.postalCode.matches("\\d{6}")) {
            return fail("邮政编码为6位数字");
        }
        if (a.province.isEmpty() || a.city.isEmpty() || a.area.isEmpty()) {
            return fail("请选择所在地区");
        }
        if (a.address.isEmpty()) {
            return fail("请输入详细地址");
        }
        a.id = Store.nextId();
        a.user = c.u;
        Store.ADDRESSES.add(a);
        return ok("添加成功");
    }

    private static Object bankCode(Call c) {
        String[] bank = null;
        for (String[] b : Store.BANKS) {
            bank = b[0].equals(c.v("dictBankId")) ? b : bank;
        }
        String no = c.v("bankNo").trim();
        String phone = c.v("mobilephone").trim();
        if (c.u.realName.isEmpty()) {
            return fail("请先进行实名认证");
        }
        if (c.u.card != null) {
            return fail("您已绑定银行卡");
        }
        if (bank == null) {
            return fail("请选择开户银行");
        }
        if (!no.matches("\\d{16,20}")) {
            return fail("银行卡号有误");
        }
        if (!phone.matches(PHONE)) {
            return fail("预留手机号格式不正确");
        }
        if (c.v("city").trim().isEmpty()) {
            return fail("请选择开户地区");
        }
        Card card = new Card();
        card.bankId = bank[0];
        card.bankName = bank[1];
        card.bankNo = no;
        card.phone = phone;
        card.province = c.v("province");
        card.city = c.v("city");
        c.s.card = card;
        sendCode("bank", phone, "绑定银行卡");
        return ok("验证码已发送", "resMsg", "验证码已发送至" + mask(phone));
    }

    private static Object resetPayPwd(Call c, String to) {
        String err = pwdError(c.v("newPayPwd"), c.v("confirmNewPayPwd"), 8, 16, "支付密码");
        if (err != null || !check("resetpay", to, c.v("code"))) {
            return fail(err != null ? err : "验证码错误");
        }
        c.u.payPwd = c.v("newPayPwd");
        return ok("支付密码重置成功");
    }

    private static long since(long now, int field) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        if (field != Calendar.DAY_OF_MONTH) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        if (field == Calendar.YEAR) {
            cal.set(Calendar.MONTH, 0);
        } else if (field == Calendar.ERA) { // the quarter
            cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) / 3 * 3);
        }
        return cal.getTimeInMillis();
    }

    /** Balance, amounts to collect and earnings, from the account's investments and movements. */
    private static Object capital(Call c) {
        User u = c.u;
        long capital = 0, interest = 0, earned = 0, today = 0, month = 0, quarter = 0, year = 0, bonus = 0;
        for (Invest i : Store.INVESTS) {
            if (i.user != u) {
                continue;
            }
            long e = i.interest + i.up;
            if (!i.repaid) {
                capital += i.money;
                interest += e;
                continue;
            }
            earned += e;
            today += i.end >= since(c.now, Calendar.DAY_OF_MONTH) ? e : 0;
            month += i.end >= since(c.now, Calendar.MONTH) ? e : 0;
            quarter += i.end >= since(c.now, Calendar.ERA) ? e : 0;
            year += i.end >= since(c.now, Calendar.YEAR) ? e : 0;
        }
        for (Coupon k : Store.COUPONS) {
            bonus += k.user == u && k.used && !k.rate ? k.amount * 100L : 0;
        }
        long collection = capital + interest;
        long total = u.balance + collection;
        return ok("", "signStatus", 0, "todayEarnAmount", Store.plain(today), "earnAmount", Store.plain(earned),
                "interest", Store.plain(interest), "capital", Store.plain(capital),
                "monthEarnAmount", Store.plain(month), "quarterEarnAmount", Store.plain(quarter),
                "yearEarnAmount", Store.plain(year),
                "account", obj("useMoney", Store.plain(u.balance), "useMoneyDisp", Store.disp(u.balance),
                        "collection", Store.plain(collection), "collectionDisp", Store.disp(collection),
                        "noUseMoney", "0.00", "noUseMoneyDis", "0.00", "total", Store.plain(total),
                        "totalDisp", Store.disp(total), "investIngAmount", Store.plain(capital)),
                "tppAccount", obj("totalBonus", Store.plain(bonus)));
    }

    private static Object withdraw(Call c) {
        User u = c.u;
        Long money = Store.fen(c.v("amount"));
        if (u.card == null) {
            return fail("请先绑定银行卡");
        }
        if (!u.card.bankNo.equals(c.v("bankNo").trim())) {
            return fail("提现银行卡不正确");
        }
        if (u.payPwd == null) {
            return fail("请先设置支付密码");
        }
        if (!u.payPwd.equals(c.v("payPwd"))) {
            return fail("支付密码错误");
        }
        if (money == null) {
            return fail("请输入正确的提现金额");
        }
        if (money < WITHDRAW_MIN || money > WITHDRAW_MAX) {
            return fail(money < WITHDRAW_MIN ? "提现金额不能小于" + num(WITHDRAW_MIN) + "元"
                    : "单笔提现不能大于" + num(WITHDRAW_MAX) + "元");
        }
        if (money > u.balance) {
            return fail("可用余额不足");
        }
        Store.withdraw(u, money, c.now);
        return ok("提现申请已提交");
    }

    /** Amounts due per day of a month ("2024-3" or "2024-03"): to collect, and collected. */
    private static Object calendar(Call c) {
        String[] ym = c.v("date").trim().split("-");
        int year, month;
        try {
            year = Integer.parseInt(ym[0]);
            month = Integer.parseInt(ym[1]);
        } catch (RuntimeException e) {
            return fail("日期格式不正确");
        }
        if (month < 1 || month > 12) {
            return fail("日期格式不正确");
        }
        Calendar cal = Calendar.getInstance();
        TreeMap<Integer, Long> days = new TreeMap<>();
        long wait = 0, have = 0;
        for (Invest i : Store.INVESTS) {
            cal.setTimeInMillis(i.end);
            if (i.user == c.u && cal.get(Calendar.YEAR) == year && cal.get(Calendar.MONTH) + 1 == month) {
                long due = i.money + i.interest + i.up;
                days.merge(cal.get(Calendar.DAY_OF_MONTH), due, Long::sum);
                wait += i.repaid ? 0 : due;
                have += i.repaid ? due : 0;
            }
        }
        List<Object> list = new ArrayList<>();
        days.forEach((day, due) -> list.add(List.of(String.valueOf(day), Store.yuan(due))));
        return ok("", "amountInterest", Store.yuan(wait), "amountRepayment", Store.yuan(have), "list", list);
    }

    /** The user's red envelopes or rate coupons: status 0 the usable ones, anything else all. */
    private static Object coupons(Call c, boolean rate) {
        boolean usable = c.i("status", 99) == 0;
        List<Coupon> list = new ArrayList<>();
        for (Coupon k : Store.COUPONS) {
            if (k.user == c.u && k.rate == rate && (!usable || !k.used && k.end >= c.now)) {
                list.add(k);
            }
        }
        list.sort(Comparator.comparingLong((Coupon k) -> k.add).reversed());
        Map<String, Object> page = page(list, c.i("page", 1), c.i("rows", 99), k -> rate
                ? obj("id", k.id, "sourceType", k.source, "addTime", k.add, "endTime", k.end, "upApr", k.upApr,
                        "status", k.used ? 1 : 0)
                : obj("id", k.id, "amount", k.amount, "addTime", k.add, "expiredTime", k.end, "type", 1,
                        "status", k.used ? 1 : 0, "sourceType", k.source));
        return ok("", "total", list.size(), "nowTime", c.now, rate ? "rows" : "data", page);
    }

    private static Object autoTender(Call c) {
        User u = c.u;
        int style = c.i("tenderStyle", 0);
        int money = style == 2 ? c.i("money", -1) : 0;
        int min = style == 3 ? c.i("min", -1) : 0;
        int max = style == 3 ? c.i("max", -1) : 0;
        int up = c.i("timelimitUp", 0);
        int down = c.i("timelimitDown", 0);
        double apr;
        try {
            apr = c.v("aprDown").isEmpty() ? 0 : Double.parseDouble(c.v("aprDown"));
        } catch (NumberFormatException e) {
            apr = -1;
        }
        StringBuilder ways = new StringBuilder();
        for (String w : c.v("style").split(",")) {
            ways.append(w.trim().matches("[123]") ? (ways.length() > 0 ? "," : "") + w.trim() : "");
        }
        if (style < 1 || style > 3) {
            return fail("请选择投标方式");
        }
        if (money < 0 || style == 2 && money < 100) {
            return fail("投资金额至少100元");
        }
        if (min < 0 || max < 0 || style == 3 && (min < 100 || min > max)) {
            return fail("投资资金区间输入有误");
        }
        if (up < 0 || up > 12 || down < 0 || down > 12 || down > up && up > 0 || up == 0 && down > 0) {
            return fail("月范围输入不正确");
        }
        if (apr < 0 || apr > 24) {
            return fail("年化收益应在0-24之间");
        }
        if (ways.length() == 0) {
            return fail("请选择还款方式");
        }
        u.autoOn = true;
        u.tenderStyle = style;
        u.autoMoney = money;
        u.autoMin = min;
        u.autoMax = max;
        u.monthsUp = up;
        u.monthsDown = down;
        u.aprDown = apr;
        u.style = ways.toString();
        return ok("保存成功");
    }

    /** A product as the lists and the home page read it. */
    private static Map<String, Object> product(Product p, long now) {
        return obj("id", p.id, "uuid", p.uuid, "name", p.name, "scales", p.scales(), "picurl", "/data/borrow/1.png",
                "apr", p.apr, "timeLimit", p.timeLimit, "borrowTimeType", p.timeType, "category", p.category,
                "account", Store.yuan(p.account), "lowestAccount", Store.yuan(p.lowest), "putStartTime", p.start,
                "status", p.status(now));
    }

    /** One page of a product list; the recommended products come on the first page only. */
    private static Object products(Call c, int type) {
        List<Object> recommended = new ArrayList<>();
        List<Product> rest = new ArrayList<>();
        for (Product p : Store.PRODUCTS) {
            if (p.type == type && p.recommended) {
                recommended.add(product(p, c.now));
            } else if (p.type == type) {
                rest.add(p);
            }
        }
        rest.sort(Comparator.comparingInt((Product p) -> p.status(c.now) >= 3 ? 1 : 0)); // sold out last
        Map<String, Object> r = ok("", "nowTime", c.now);
        if (c.i("page", 1) <= 1 && !recommended.isEmpty()) {
            r.put("recommendList", recommended);
        }
        r.put("data", page(rest, c.i("page", 1), c.i("rows", 5), p -> product(p, c.now)));
        return r;
    }

    private static Object detail(Call c) {
        Product p = Store.product(c.v("uuid"));
        if (p == null) {
            return fail("标的不存在");
        }
        String unit = p.timeType == 1 ? "天" : "个月";
        String content = "<p class=\"title\">项目介绍</p><p>" + p.name + "：借款总额" + Store.disp(p.account) + "元，年化收益"
                + p.apr + "%，期限" + p.timeLimit + unit + "，" + num(p.lowest) + "元起投"
                + (p.most > 0 ? "，单笔最高" + num(p.most) + "元" : "") + "。</p><p class=\"title\">还款方式</p>"
                + "<p>到期一次性还本付息。</p>" + (p.category == 0 ? "<p>此标仅供新手用户投资。</p>" : "")
                + (p.inPwd != null ? "<p>此标为定向标，凭定向密码投资。</p>" : "");
        return ok("", "accountWait", Store.yuan(p.account - p.sold()), "isDirectional", p.inPwd != null,
                "canTender", p.category != 0 || c.u == null || Store.isNew(c.u), "content", content,
                "borrow", obj("id", p.id, "uuid", p.uuid, "name", p.name, "type", p.type,
                        "account", Store.yuan(p.account), "scales", p.scales(), "apr", p.apr,
                        "lowestAccount", Store.yuan(p.lowest), "borrowTimeType", p.timeType, "timeLimit", p.timeLimit,
                        "mostAccount", Store.yuan(p.most), "status", p.status(c.now), "category", p.category,
                        "putStartTime", p.start),
                "borrowUploads", List.of(obj("type", 4, "picPath", "/data/borrow/1.png"),
                        obj("type", 4, "picPath", "/data/borrow/2.png")));
    }

    /** Why money (fen) of the product can't be bought by u now, or null. */
    private static String amountError(Product p, User u, long money, long now) {
        long left = p.account - p.sold();
        if (p.status(now) != 1) {
            return now < p.start ? "此标尚未开始投标" : "此标已满标";
        }
        if (p.category == 0 && !Store.isNew(u)) {
            return "此标仅供新手用户使用";
        }
        if (money < p.lowest) {
            return "投资金额不能低于" + num(p.lowest) + "元";
        }
        if (money > left) {
            return "投资金额不能大于可投金额" + num(left) + "元";
        }
        return p.most > 0 && money > p.most ? "单笔投资不能超过" + num(p.most) + "元" : null;
    }

    /** The largest red envelope (yuan) the rule allows for money (fen): -1 any, 0 none. */
    private static double largestEnvelope(long money) {
        String[] tiers = RULE.split(",");
        for (int i = tiers.length - 1; i >= 0; i--) {
            String[] t = tiers[i].split("\\^");
            double y = money / 100.0;
            if (y > Double.parseDouble(t[1]) && i == tiers.length - 1) {
                return -1;
            }
            if (y > Double.parseDouble(t[0]) && y <= Double.parseDouble(t[1])) {
                return Double.parseDouble(t[2]);
            }
        }
        return 0;
    }

    private static Coupon usable(User u, boolean rate, String id, long now) {
        for (Coupon k : Store.COUPONS) {
            if (k.user == u && k.rate == rate && k.id.equals(id) && !k.used && k.end >= now) {
                return k;
            }
        }
        return null;
    }

    /** A purchase: balance (less a red envelope) into an investment; coupons used; progress follows. */
    private static Object tender(Call c) {
        User u = c.u;
        Product p = Store.product(c.v("uuid"));
        Long money = Store.fen(c.v("money"));
        if (p == null || !p.id.equals(c.v("id"))) {
            return fail("标的不存在");
        }
        if (p.inPwd != null && !p.inPwd.equals(c.v("inPwd"))) {
            return fail("定向密码错误");
        }
        if (u.payPwd == null) {
            return fail("请先设置支付密码");
        }
        if (!u.payPwd.equals(c.v("payPwd"))) {
            return fail("支付密码错误");
        }
        String err = money == null ? "请输入正确的投资金额" : amountError(p, u, money, c.now);
        if (err != null) {
            return fail(err);
        }
        Coupon red = null, rate = null;
        if (!c.v("redEnvelopeStr").isEmpty()) {
            red = usable(u, false, c.v("redEnvelopeStr"), c.now);
            double largest = largestEnvelope(money);
            if (red == null || !p.coupons || largest == 0 || largest > 0 && red.amount > largest) {
                return fail(red == null || !p.coupons ? "红包不可用" : "当前投资金额可使用红包最大面额为" + largest + "元");
            }
        }
        if (!c.v("rateInterestId").isEmpty()) {
            rate = usable(u, true, c.v("rateInterestId"), c.now);
            if (rate == null || !p.coupons) {
                return fail("加息券不可用");
            }
        }
        if (money - (red == null ? 0 : red.amount * 100L) > u.balance) {
            return fail("可用余额不足");
        }
        Store.invest(u, p, money, red, rate, c.now);
        return ok("投资成功");
    }
}

/*
 * Writes a SQLite database of seven tables into a temporary file beside the output, and only
 * renames it over the output after every table is filled and the single transaction is committed;
 * a run that throws leaves the output untouched. main creates the schema, then calendar, strokes,
 * dreams and lots fill their tables through batched prepared statements on one connection with
 * auto-commit off. calendar computes one row per day in parallel with dayRow and derives the 60
 * hl_ganzhi rows and the 24 term descriptions from those rows, so it relies on dayRow's column
 * order. strokes reads Unihan data through an external bzcat process, while dreams and lots use
 * only tables written in the code.
 */
import com.nlf.calendar.Lunar;
import com.nlf.calendar.LunarTime;
import com.nlf.calendar.LunarYear;
import com.nlf.calendar.Solar;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.IntStream;

/**
 * Builds res/raw/calendarnew.db (the file DbManager copies) from the cn.6tail lunar library and
 * Debian's Unihan data. Usage: java -cp ... tools/CalendarDbGenerator.java out.db
 * Texts the project cannot have (verses, dream readings, term descriptions) are short plain texts
 * made from each row's own facts.
 */
public class CalendarDbGenerator {
    /**
     * FIRST lies before ID1, so days before 1901-01-01 get ids of zero or below: ID1 gets id 1 and
     * FIRST, 61 days earlier, gets id 1 - 61 = -60.
     */
    static final LocalDate FIRST = LocalDate.of(1900, 11, 1), ID1 = LocalDate.of(1901, 1, 1), LAST = LocalDate.of(2050, 3, 31);
    /**
     * The order matters: index i gives the ecliptic degree (315 + 15i), the month branch (i / 2)
     * and the season (i / 6) in calendar, so 立春 must stay first.
     */
    static final List<String> TERMS = Arrays.asList("立春", "雨水", "惊蛰", "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑",
            "立秋", "处暑", "白露", "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒");
    /**
     * BRANCHES starts at 寅 because 立春 opens the 寅 month; each pair of consecutive terms maps to
     * one branch.
     */
    static final String BRANCHES = "寅卯辰巳午未申酉戌亥子丑", SEASONS = "春夏秋冬";
    /**
     * The three arrays are indexed together by a remainder mod 8, so remainder 0 gives 坤 (number
     * eight) and 1 gives 乾 (number one), matching the order the generated texts state.
     */
    static final String[] GUA = {"坤", "乾", "兑", "离", "震", "巽", "坎", "艮"}, XIANG = {"地", "天", "泽", "火", "雷", "风", "水", "山"},
            GUA_WX = {"土", "金", "金", "火", "木", "木", "水", "土"};

    public static void main(String[] args) throws Exception {
        File out = new File(args[0]), src = new File("tools/CalendarDbGenerator.java");
        // The rebuild is skipped when the output is newer than this source file; only that file's
        // time is compared, not the Unihan inputs.
        if (out.exists() && src.exists() && out.lastModified() > src.lastModified()) return;
        out.getParentFile().mkdirs();
        File tmp = new File(out.getPath() + ".tmp");
        // A leftover temporary file from a run that failed is removed first, otherwise the CREATE
        // TABLE statements would meet existing tables.
        tmp.delete();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + tmp.getPath())) {
            // With auto-commit off, every batch below goes into one transaction that becomes
            // visible only at the commit after lots.
            c.setAutoCommit(false);
            try (Statement st = c.createStatement()) {
                st.execute("CREATE TABLE CaledarTable (id INTEGER PRIMARY KEY, gregorian_calendar TEXT, lunar_calendar TEXT, jieqi TEXT, jieqi_step TEXT, year_ganzhi TEXT, month_ganzhi TEXT, day_ganzhi TEXT)");
                st.execute("CREATE TABLE hl_ganzhi (riGanzhi TEXT, baiji TEXT, riwuxing TEXT, chongsha TEXT, taishen TEXT, xishen TEXT, fushen TEXT, caishen TEXT, shichen TEXT)");
                st.execute("CREATE TABLE hl_jieqidescription (type TEXT, title TEXT, text TEXT)");
                st.execute("CREATE TABLE Book (j_Title TEXT, f_Title TEXT, strokes INTEGER)");
                st.execute("CREATE TABLE shenshu (id INTEGER, title TEXT, text TEXT)");
                st.execute("CREATE TABLE DREAMDATA (title TEXT, typeid INTEGER, text TEXT)");
                st.execute("CREATE TABLE hl_chouqian (type TEXT, sign INTEGER, title TEXT, text TEXT)");
            }
            calendar(c);
            strokes(c);
            dreams(c);
            lots(c);
            c.commit();
        }
        // The old output is deleted before the rename because File.renameTo may fail when the
        // target exists on some platforms.
        if (out.exists() && !out.delete()) throw new IllegalStateException("cannot replace " + out);
        if (!tmp.renameTo(out)) throw new IllegalStateException("cannot write " + out);
    }

    /** CaledarTable (one row a day), hl_ganzhi (one row per day 干支) and hl_jieqidescription. */
    static void calendar(Connection c) throws Exception {
        PreparedStatement day = c.prepareStatement("INSERT INTO CaledarTable VALUES (?,?,?,?,?,?,?,?)");
        PreparedStatement gz = c.prepareStatement("INSERT INTO hl_ganzhi VALUES (?,?,?,?,?,?,?,?,?)");
        Map<String, TreeMap<String, Integer>> termDates = new HashMap<>();
        // The +1 makes LAST itself part of the range.
        int days = (int) ChronoUnit.DAYS.between(FIRST, LAST) + 1, first = -1;
        for (int y = FIRST.getYear() - 1; y <= LAST.getYear() + 1; y++) LunarYear.fromYear(y); // fill the library's cache before the parallel reads
        // toArray keeps encounter order even on a parallel stream, so rows[i] always belongs to
        // FIRST plus i days.
        String[][] rows = IntStream.range(0, days).parallel().mapToObj(i -> dayRow(FIRST.plusDays(i))).toArray(String[][]::new);
        for (int i = 0; i < days; i++) {
            LocalDate d = FIRST.plusDays(i);
            // The id counts days from ID1: 1901-01-02 gets 2.
            day.setLong(1, ChronoUnit.DAYS.between(ID1, d) + 1);
            for (int k = 0; k < 7; k++) day.setString(k + 2, rows[i][k]);
            day.addBatch();
            // Only years 1901 to 2049 are counted so that every counted year is whole; each key
            // such as "2月4日" counts the years in which that term fell on that date.
            if (!rows[i][2].isEmpty() && d.getYear() >= 1901 && d.getYear() <= 2049)
                termDates.computeIfAbsent(rows[i][2], k -> new TreeMap<>()).merge(d.getMonthValue() + "月" + d.getDayOfMonth() + "日", 1, Integer::sum);
            // Day 干支 repeat every 60 days, so the 60 days starting at the first 甲子 give each day
            // 干支 exactly once, in cycle order.
            if (first < 0 && rows[i][6].equals("甲子")) first = i;
        }
        for (int i = first; i < first + 60; i++) {
            LocalDate d = FIRST.plusDays(i);
            Lunar l = Solar.fromYmd(d.getYear(), d.getMonthValue(), d.getDayOfMonth()).getLunar();
            StringBuilder hours = new StringBuilder();
            List<LunarTime> times = l.getTimes();
            // The first twelve entries of getTimes are joined by commas, each as luck, 天神, "冲"
            // animal and "煞" direction.
            for (int h = 0; h < 12; h++) {
                LunarTime t = times.get(h);
                hours.append(h > 0 ? "," : "").append(t.getTianShenLuck()).append(" ").append(t.getTianShen())
                        .append(" 冲").append(t.getChongShengXiao()).append(" 煞").append(t.getSha());
            }
            // The nine values follow the hl_ganzhi column order: day 干支, the two 彭祖 taboos, 纳音,
            // clash and sha, then the 胎神, 喜神, 福神 and 财神 positions and the hours.
            String[] v = {l.getDayInGanZhi(), l.getPengZuGan() + " " + l.getPengZuZhi(), l.getDayNaYin(),
                    "冲" + l.getDayChongShengXiao() + "(" + l.getDayChongGan() + l.getDayChong() + ") 煞" + l.getDaySha(),
                    l.getDayPositionTai(), l.getDayPositionXiDesc(), l.getDayPositionFuDesc(), l.getDayPositionCaiDesc(), hours.toString()};
            for (int k = 0; k < v.length; k++) gz.setString(k + 1, v[k]);
            gz.addBatch();
        }
        day.executeBatch();
        gz.executeBatch();
        PreparedStatement jq = c.prepareStatement("INSERT INTO hl_jieqidescription VALUES (?,?,?)");
        for (int i = 0; i < 24; i++) {
            // Two terms share one month: i = 3 (春分) gives i / 2 = 1, so 卯月.
            String name = TERMS.get(i), month = BRANCHES.charAt(i / 2) + "月";
            TreeMap<String, Integer> dates = termDates.get(name);
            // Starting from the first key and replacing only on a strictly larger count means
            // that, on a tie, the date earliest in string order is kept.
            String most = dates.keySet().iterator().next();
            for (String k : dates.keySet()) if (dates.get(k) > dates.get(most)) most = k;
            List<String> sorted = new ArrayList<>(dates.keySet());
            // The keys are re-sorted by monthDay because the TreeMap orders them as strings, which
            // would place "12月7日" before "2月4日".
            sorted.sort((a, b) -> Integer.compare(monthDay(a), monthDay(b)));
            // Example: 立春 (i = 0) gives 315°, 春分 (i = 3) gives 360 % 360 = 0°, and 夏至 (i = 9)
            // gives 450 % 360 = 90°.
            int deg = (315 + 15 * i) % 360;
            // Even indexes are the 节 that open a month (立春, 惊蛰, ...); odd indexes are that month's
            // 中气.
            String text = name + "是二十四节气中的第" + (i + 1) + "个（从立春数起），" + SEASONS.charAt(i / 6) + "季的第" + (i % 6 + 1) + "个节气。"
                    + "太阳到达黄经" + deg + "°时交" + name + "。"
                    + (i % 2 == 0 ? name + "属“节”，" + month + "由此开始，月干支在这一天改换。" : name + "属“中气”，是" + month + "的中气。")
                    + "按本历法推算，1901年至2049年间" + name + "落在公历" + sorted.get(0) + "至" + sorted.get(sorted.size() - 1)
                    + "之间，以" + most + "最多（" + dates.get(most) + "年）。";
            jq.setString(1, name);
            jq.setString(2, name + "（太阳黄经" + deg + "°）");
            jq.setString(3, text);
            jq.addBatch();
        }
        jq.executeBatch();
    }

    /** The CaledarTable columns after id for one day: gregorian, lunar, term starting, term in force, year/month/day 干支. */
    static String[] dayRow(LocalDate d) {
        Lunar l = Solar.fromYmd(d.getYear(), d.getMonthValue(), d.getDayOfMonth()).getLunar();
        // getJieQi is empty on days when no term begins, while getPrevJieQi(true) names the term
        // in force on every day.
        String jieqi = l.getJieQi(), step = l.getPrevJieQi(true).getName();
        // Any name outside TERMS stops the build, because termDates and the descriptions are keyed
        // by exactly these names.
        if (!jieqi.isEmpty() && !TERMS.contains(jieqi) || !TERMS.contains(step)) throw new IllegalStateException(d + " " + jieqi + " " + step);
        // The lunar column writes a negative month as leap: a month of -4 becomes "闰4月".
        return new String[]{String.format("%04d年%02d月%02d日", d.getYear(), d.getMonthValue(), d.getDayOfMonth()),
                l.getYear() + "年" + (l.getMonth() < 0 ? "闰" : "") + Math.abs(l.getMonth()) + "月" + l.getDay() + "日",
                jieqi, step, l.getYearInGanZhiByLiChun(), l.getMonthInGanZhi(), l.getDayInGanZhi()};
    }

    /**
     * "12月7日" becomes 12 * 100 + 7 = 1207, so sorting by this number sorts by calendar date.
     */
    static int monthDay(String s) {
        String[] p = s.replace("日", "").split("月");
        return Integer.parseInt(p[0]) * 100 + Integer.parseInt(p[1]);
    }

    /** Book from Unihan (kTotalStrokes, kTraditionalVariant) and shenshu for every three-character sum. */
    static void strokes(Connection c) throws Exception {
        // Both maps are keyed by code point and hold the raw Unihan value, for example "U+9AD4"
        // for a traditional variant.
        Map<Integer, String> strokes = unihan("Unihan_IRGSources.txt.bz2", "kTotalStrokes"), trad = unihan("Unihan_Variants.txt.bz2", "kTraditionalVariant");
        PreparedStatement book = c.prepareStatement("INSERT INTO Book VALUES (?,?,?)");
        int min = Integer.MAX_VALUE, max = 0;
        // Only the block from 4E00 to 9FFF is scanned, and characters without a stroke count are
        // skipped.
        for (int cp = 0x4E00; cp <= 0x9FFF; cp++) {
            if (!strokes.containsKey(cp)) continue;
            // A kTotalStrokes value can hold several counts separated by spaces; only the first is
            // used.
            int n = Integer.parseInt(strokes.get(cp).split(" ")[0]);
            min = Math.min(min, n);
            max = Math.max(max, n);
            String t = trad.get(cp);
            book.setString(1, new String(Character.toChars(cp)));
            // substring(2) drops the "U+" prefix before the hex is parsed; with no traditional
            // variant, the character itself is stored in both title columns.
            book.setString(2, t == null ? new String(Character.toChars(cp)) : new String(Character.toChars(Integer.parseInt(t.split(" ")[0].substring(2), 16))));
            book.setInt(3, n);
            book.addBatch();
        }
        book.executeBatch();
        PreparedStatement ss = c.prepareStatement("INSERT INTO shenshu VALUES (?,?,?)");
        // Every sum three characters can reach, from 3 × min to 3 × max strokes, gets one row:
        // with a minimum of 1, the first sum is 3.
        for (int n = 3 * min; n <= 3 * max; n++) {
            // Example: n = 30 gives 30 % 8 = 6, so 坎, 水 and 五行 水, and 30 is even, so 阴.
            int g = n % 8;
            ss.setInt(1, n);
            ss.setString(2, "三字笔画合为" + n + "，得" + GUA[g] + "卦，象" + XIANG[g]);
            ss.setString(3, "三个字的笔画数相加得" + n + "，" + n + "是" + (n % 2 == 1 ? "奇数，属阳" : "偶数，属阴") + "。" + n + "除以八余" + g
                    + "，按先天八卦数（乾一、兑二、离三、震四、巽五、坎六、艮七、坤八）取" + GUA[g] + "卦，其象为" + XIANG[g] + "，五行属" + GUA_WX[g] + "。"
                    + "本条只列出由数目推出的卦象，不收录神数原文。");
            ss.addBatch();
        }
        ss.executeBatch();
    }

    static Map<Integer, String> unihan(String file, String field) throws Exception {
        Map<Integer, String> map = new HashMap<>();
        // The files are read compressed from /usr/share/unicode through bzcat, so the build needs
        // that program and those files.
        Process p = new ProcessBuilder("bzcat", "/usr/share/unicode/" + file).start();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split("\t");
                // Unihan lines are code point, field name and value separated by tabs; comment
                // lines do not split into three fields and are skipped.
                if (f.length == 3 && f[1].equals(field)) map.put(Integer.parseInt(f[0].substring(2), 16), f[2]);
            }
        }
        // waitFor is called only after the output has been read to its end, so the process cannot
        // block on a full pipe; a failed bzcat or an empty result stops the build.
        if (p.waitFor() != 0 || map.isEmpty()) throw new IllegalStateException("cannot read " + file);
        return map;
    }

    /** DREAMDATA: a few plain dream words per category; typeid 1–18 is the button tag + 1. */
    static void dreams(Connection c) throws Exception {
        String[][] cats = {
                {"人物", "父母", "孩子", "老人", "朋友", "老师", "陌生人"},
                {"动物", "蛇", "狗", "猫", "鱼", "鸟", "老虎"},
                {"植物", "花", "树", "竹子", "草", "荷花", "果树"},
                {"物品", "钥匙", "镜子", "钱", "手机", "戒指", "书"},
                {"活动", "跑步", "游泳", "飞", "爬山", "跳舞", "唱歌"},
                {"生活", "洗澡", "做饭", "睡觉", "搬家", "买衣服", "打扫"},
                {"身体", "牙齿", "头发", "手", "眼睛", "流血", "怀孕"},
                {"情感", "哭", "笑", "吵架", "拥抱", "结婚", "分手"},
                {"自然", "大海", "河流", "山", "火", "石头", "森林"},
                {"天象", "下雨", "下雪", "彩虹", "月亮", "太阳", "打雷"},
                {"建筑", "房子", "桥", "楼梯", "门", "墙", "塔"},
                {"场所", "学校", "医院", "市场", "寺庙", "公园", "坟墓"},
                {"交通", "汽车", "火车", "飞机", "船", "自行车", "迷路"},
                {"食物", "米饭", "鸡蛋", "水果", "面条", "酒", "茶"},
                {"工作", "上班", "老板", "加班", "升职", "开会", "辞职"},
                {"学习", "考试", "上课", "作业", "毕业", "迟到", "图书馆"},
                {"鬼神", "神仙", "佛像", "鬼", "菩萨", "龙", "仙女"},
                {"其他", "数字", "颜色", "声音", "影子", "光", "梦中梦"}};
        PreparedStatement ps = c.prepareStatement("INSERT INTO DREAMDATA VALUES (?,?,?)");
        for (int i = 0; i < cats.length; i++) {
            // j starts at 1 because entry 0 of each row is the category name, not a dream word.
            for (int j = 1; j < cats[i].length; j++) {
                ps.setString(1, cats[i][j]);
                ps.setInt(2, i + 1);
                ps.setString(3, "梦见" + cats[i][j] + "，归入“" + cats[i][0] + "”类梦境（第" + (i + 1) + "类第" + j + "条）。"
                        + "本应用不收录解梦书原文，这里只记下梦中所见与它的类别。");
                ps.addBatch();
            }
        }
        ps.executeBatch();
    }

    /** hl_chouqian: 100 lots of each kind; the grade comes from a stated rule on kind and number. */
    static void lots(Connection c) throws Exception {
        // types and names are parallel: the type column holds the key, and the texts use the
        // matching Chinese name.
        String[] types = {"guanyin", "daxian", "lvzu", "guanshengdi"}, names = {"观音", "大仙", "吕祖", "关圣帝"};
        String[] grades = {"上上", "上吉", "中吉", "中平", "下下"};
        PreparedStatement ps = c.prepareStatement("INSERT INTO hl_chouqian VALUES (?,?,?,?)");
        for (int k = 0; k < types.length; k++) {
            for (int n = 1; n <= 100; n++) {
                // Example: lot 5 of guanyin (k = 0) gives (5 + 0) % 5 = 0, 上上, while lot 5 of
                // daxian (k = 1) gives 1, 上吉; g = 5 % 8 = 5 picks 巽.
                int r = (n + k) % 5, g = n % 8;
                ps.setString(1, types[k]);
                ps.setInt(2, n);
                ps.setString(3, names[k] + "灵签第" + n + "签 " + grades[r]);
                ps.setString(4, "这是" + names[k] + "灵签的第" + n + "签。签号" + n + "加种类序号" + k + "再除以五余" + r + "，按本应用的规则（余0至4依次为上上、上吉、中吉、中平、下下）定为"
                        + grades[r] + "签；签号除以八余" + g + "，取" + GUA[g] + "卦，象" + XIANG[g] + "。本签不收录原签诗。");
                ps.addBatch();
            }
        }
        ps.executeBatch();
    }
}

/*
 * Turns six line values, each 0 to 3, into the six rows a reading screen shows. Each row holds a
 * spirit name, base and changed icons, stem-branch labels, 世 and 应 marks, and a marker for a
 * moving line. The constructor first fills a 64-entry table in which every six-character string of
 * 0s and 1s appears exactly once, then hands the input to setDivineString. That method reduces
 * each value to one bit for the base figure and one bit for the changed figure, then looks up
 * labels by each three-bit half and table entries by each full six-bit code. Results land in the
 * public fields, which are complete once the constructor returns.
 */
package immortal.lh2424.com.immortal.libxjwh;

import android.content.Context;

import immortal.lh2424.com.immortal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * All work happens during construction, and nothing recomputes the public fields later, so a new
 * set of values or a new date needs a new instance.
 */
public class DivineDataClass {
    /**
     * Holds the four three-bit codes with an odd count of 1s. A code's position here picks the
     * same position in sunOutList or sunInList. Together with monthDivineNumArray, each of the
     * eight possible three-bit codes appears in exactly one of the two lists.
     */
    private ArrayList<String> sunDivineNumArray = new ArrayList<String>(Arrays.asList("111","100","010","001"));
    /**
     * Holds the four three-bit codes with an even count of 1s. A code's position here picks the
     * same position in monthOutList or monthInList.
     */
    private ArrayList<String> monthDivineNumArray = new ArrayList<String>(Arrays.asList("000","011","101","110"));
    /**
     * Filled by the constructor with 64 maps in the order of initDivineArray64's case numbers;
     * getPlaceDataArray scans it by the "divineCode" key.
     */
    private ArrayList<HashMap<String,String>> divineArray64 = new ArrayList<>();
    /**
     * Empty until the constructor adds sunOutPillars1 to sunOutPillars4 in that order, so position
     * k matches sunDivineNumArray position k: "111" gives the 壬 list and "100" the 丙 list.
     * getArrayFromData returns these inner lists themselves.
     */
    private ArrayList<ArrayList<String>> sunOutList = new ArrayList<>();
    /**
     * Same layout as sunOutList for the In side: "111" gives the 甲 list, "100" the 丙 list, "010"
     * the 戊 list and "001" the 庚 list.
     */
    private ArrayList<ArrayList<String>> sunInList = new ArrayList<>();
    /**
     * Month-side Out lists, matched by position against monthDivineNumArray: "000" gives the 癸
     * list and "011" the 丁 list.
     */
    private ArrayList<ArrayList<String>> monthOutList = new ArrayList<>();
    /**
     * Month-side In lists: "000" gives the 乙 list, "011" the 丁 list, "101" the 己 list and "110"
     * the 辛 list.
     */
    private ArrayList<ArrayList<String>> monthInList = new ArrayList<>();
    /**
     * Each pillar list holds three labels sharing one stem. getArrayFromData returns a whole list,
     * and its three labels fill three consecutive display rows in list order, so reordering a list
     * reorders those rows.
     */
    private ArrayList<String> sunOutPillars1 = new ArrayList<String>(Arrays.asList("壬戌", "壬申", "壬午"));
    private ArrayList<String> sunOutPillars2 = new ArrayList<String>(Arrays.asList("丙寅", "丙子", "丙戌"));
    private ArrayList<String> sunOutPillars3 = new ArrayList<String>(Arrays.asList("戊子", "戊戌", "戊申"));
    private ArrayList<String> sunOutPillars4 = new ArrayList<String>(Arrays.asList("庚戌", "庚申", "庚午"));
    private ArrayList<String> sunInPillars1 = new ArrayList<String>(Arrays.asList("甲辰", "甲寅", "甲子"));
    private ArrayList<String> sunInPillars2 = new ArrayList<String>(Arrays.asList("丙申", "丙午", "丙辰"));
    private ArrayList<String> sunInPillars3 = new ArrayList<String>(Arrays.asList("戊午", "戊辰", "戊寅"));
    private ArrayList<String> sunInPillars4 = new ArrayList<String>(Arrays.asList("庚辰", "庚寅", "庚子"));
    /**
     * The month lists keep the same shape, three labels per list with a shared stem, so every
     * lookup yields exactly three labels no matter which of the sixteen lists it hits.
     */
    private ArrayList<String> monthOutPillars1 = new ArrayList<String>(Arrays.asList("癸酉", "癸亥", "癸丑"));
    private ArrayList<String> monthOutPillars2 = new ArrayList<String>(Arrays.asList("丁未", "丁酉", "丁亥"));
    private ArrayList<String> monthOutPillars3 = new ArrayList<String>(Arrays.asList("己巳", "己未", "己酉"));
    private ArrayList<String> monthOutPillars4 = new ArrayList<String>(Arrays.asList("辛卯", "辛巳", "辛未"));
    private ArrayList<String> monthInPillars1 = new ArrayList<String>(Arrays.asList("乙卯", "乙巳", "乙未"));
    private ArrayList<String> monthInPillars2 = new ArrayList<String>(Arrays.asList("丁丑", "丁卯", "丁巳"));
    private ArrayList<String> monthInPillars3 = new ArrayList<String>(Arrays.asList("己亥", "己丑", "己卯"));
    private ArrayList<String> monthInPillars4 = new ArrayList<String>(Arrays.asList("辛酉", "辛亥", "辛丑"));
    private ArrayList<String> fiveHeaven = new ArrayList<String>(Arrays.asList("甲壬", "丙", "戊", "庚"));
    private ArrayList<String> fiveEarth = new ArrayList<String>(Arrays.asList("乙癸", "丁", "己", "辛"));
    private ArrayList<String> twentyEarth = new ArrayList<String>(Arrays.asList("子", "寅", "辰", "午", "未", "申", "戌"));
    private ArrayList<String> twentyHeaven = new ArrayList<String>(Arrays.asList("丑", "卯", "巳", "未", "酉", "亥"));
    private ArrayList<String> eightDivineDirectList1 = new ArrayList<String>(Arrays.asList("乾", "艮", "坎", "震"));
    private ArrayList<String> eightDivineDirectList2 = new ArrayList<String>(Arrays.asList("坤", "兑", "离", "巽"));
    /**
     * Holds the divineArray64 entry itself, not a copy, so writing to it changes the shared table.
     * When no line moves, it is the same instance as chageDivineName.
     */
    public HashMap  baseDivineName;
    /**
     * Table entry whose "divineCode" equals the changed code, in which every line given 0 or 3 has
     * its base bit flipped. Its "divineYingShi" list fills the last column of each divineUIArray
     * row.
     */
    public HashMap  chageDivineName;
    /**
     * Six rows, one per input value in input order, each holding eight strings: spirit name, base
     * icon id, base label, base 世/应 mark, moving-line marker, changed icon id, changed label,
     * changed 世/应 mark. Icon ids are drawable resource integers written as decimal strings, so a
     * reader has to parse them back. The list is filled once, by the constructor.
     */
    public ArrayList<ArrayList<String>> divineUIArray = new ArrayList<>();

    /**
     * divineArray must hold six strings that parse to integers from 0 to 3, and dateString must
     * contain one of the ten stems checked by initNowPerson. Otherwise setDivineString stops with
     * an exception, as traced in its comments.
     */
    public DivineDataClass(ArrayList<String> divineArray,String dateString,Context context) {
        // The add order is what pairs each three-bit code with its labels, because
        // getArrayFromData maps a code to a position. Swapping two adds would attach a code to the
        // wrong stem's labels.
        sunOutList.add(sunOutPillars1);
        sunOutList.add(sunOutPillars2);
        sunOutList.add(sunOutPillars3);
        sunOutList.add(sunOutPillars4);
        sunInList.add(sunInPillars1);
        sunInList.add(sunInPillars2);
        sunInList.add(sunInPillars3);
        sunInList.add(sunInPillars4);

        // Same ordering rule for the month lists, matched against monthDivineNumArray positions:
        // the 癸 and 乙 lists go first, the 辛 lists last.
        monthOutList.add(monthOutPillars1);
        monthOutList.add(monthOutPillars2);
        monthOutList.add(monthOutPillars3);
        monthOutList.add(monthOutPillars4);
        monthInList.add(monthInPillars1);
        monthInList.add(monthInPillars2);
        monthInList.add(monthInPillars3);
        monthInList.add(monthInPillars4);
        // This must run before setDivineString, which looks codes up in divineArray64. With the list
        // empty, the lookup would return an empty map, and get("divineYingShi") would yield null.
        for(int i=0;i<64;i++){
            // Entry i comes from case i. Lookup by code does not depend on this order, because
            // each code appears only once in the table.
            divineArray64.add(initDivineArray64(i));
        }
        setDivineString(divineArray,dateString,context);

    }

    /**
     * Works in three passes. It decodes each value into icons, a marker and two bits; turns the
     * bit strings into labels and table entries; then zips six parallel lists into divineUIArray
     * rows. Every list read in the last loop must hold six items, which holds only when
     * divineArray has six values in the range 0 to 3 and a spirit name was found.
     */
    private void setDivineString(ArrayList<String> divineArray,String dateString,Context context) {
        // Icon ids per line in input order. A value outside 0 to 3 adds nothing here, which leaves
        // the list short, so get(i) in the final loop throws IndexOutOfBoundsException.
        ArrayList<Integer> iconBase = new ArrayList<>();
        ArrayList<Integer> iconChange = new ArrayList<>();
        // Starts as six empty strings and is written by index, so only moving lines get a marker.
        // A value 0 or 3 at a seventh position would make set(i) throw IndexOutOfBoundsException.
        ArrayList<String> cheackBase = new ArrayList<>(Arrays.asList("","","","","",""));
        // binary codes of the first and last three lines, for the base and the changed hexagram
        String decimalStringBase1 = "";
        String decimalStringBase2 = "";
        String decimalStringChange1 = "";
        String decimalStringChange2 = "";
        // Each value carries two bits. The base bit is 0 for values 0 and 1, and 1 for values 2
        // and 3. The changed bit equals the base bit for 1 and 2 and is flipped for 0 and 3, so 0
        // and 3 are the moving lines and the only ones that get a marker.
        for(int i=0;i<divineArray.size();i++){
            // Integer.valueOf throws NumberFormatException for text that is not a decimal integer,
            // such as an empty string, and a null element would fail as well.
            int number = Integer.valueOf(divineArray.get(i));
            if(number== 0){
                // icon_divine_1 goes with bit 0 and icon_divine_2 with bit 1 on both the base and
                // changed sides, so each icon added here matches the bit appended in the block
                // below.
                iconBase.add(R.drawable.icon_divine_1);
                iconChange.add(R.drawable.icon_divine_2);
                // Marker for a moving line that goes from bit 0 to bit 1. The value-3 branch
                // stores a different character for the move from 1 to 0, so the two directions can
                // be told apart in the row.
                cheackBase.set(i,"\u039f");
            }else if(number == 1){
                iconBase.add(R.drawable.icon_divine_1);
                iconChange.add(R.drawable.icon_divine_1);
            }else if(number == 2){
                iconBase.add(R.drawable.icon_divine_2);
                iconChange.add(R.drawable.icon_divine_2);
            }else if(number == 3){
                iconBase.add(R.drawable.icon_divine_2);
                iconChange.add(R.drawable.icon_divine_1);
                // Marker for the move from bit 1 to bit 0; it ends up as the fifth string of the
                // row.
                cheackBase.set(i,"\u03a7");
            }

            // Positions 0 to 2 build the first half and positions 3 to 5 the second, so with six
            // values each half has the three characters getArrayFromData needs. For example,
            // values 2,0,1,3,1,2 give base halves "100" and "101" and changed halves "110" and
            // "001".
            if(i<3){
                if(number == 0){
                    // Per value, the two appended characters are base then changed: 0 gives 0/1, 1
                    // gives 0/0, 2 gives 1/1 and 3 gives 1/0.
                    decimalStringBase1 += "0";
                    decimalStringChange1 += "1";
                }else if(number ==1){
                    decimalStringBase1 += "0";
                    decimalStringChange1 += "0";
                }else if(number == 2){
                    decimalStringBase1 += "1";
                    decimalStringChange1 += "1";
                }else if(number == 3){
                    decimalStringBase1 += "1";
                    decimalStringChange1 += "0";
                }
            }else{
                if(number == 0){
                    decimalStringBase2 += "0";
                    decimalStringChange2 += "1";
                }else if(number ==1){
                    decimalStringBase2 += "0";
                    decimalStringChange2 += "0";
                }else if(number == 2){
                    decimalStringBase2 += "1";
                    decimalStringChange2 += "1";
                }else if(number == 3){
                    decimalStringBase2 += "1";
                    decimalStringChange2 += "0";
                }
            }
        }

        // mark 1 selects the Out lists for the first half and mark 0 the In lists for the second.
        // With the example halves, "100" gives sunOutPillars2 (丙寅, 丙子, 丙戌) and "101" gives
        // monthInPillars3 (己亥, 己丑, 己卯). A half that is not three 0/1 characters gives null, and
        // the size() call below then throws NullPointerException.
        ArrayList<String>  array1 = getArrayFromData(decimalStringBase1,1);
        ArrayList<String>  array2 = getArrayFromData(decimalStringBase2,0);
        // Continuing the example, the changed half "110" with mark 1 gives monthOutPillars4 (辛卯,
        // 辛巳, 辛未), and "001" with mark 0 gives sunInPillars4 (庚辰, 庚寅, 庚子).
        ArrayList<String>  array3 = getArrayFromData(decimalStringChange1,1);
        ArrayList<String>  array4 = getArrayFromData(decimalStringChange2,0);

        ArrayList<String> displayCodeBase = new ArrayList<>();//本卦
        ArrayList<String> displayCodeChange = new ArrayList<>();//变卦

        ArrayList<String> standridName = new ArrayList<>();
        ArrayList<String> standridNameTemp = new ArrayList<>();

        // The six names are listed twice so that a run of six starting at any of the first six
        // positions stays inside the list. Only positions 0 to 5 can be start points, because the
        // search stops at the first match.
        ArrayList<String> divineNamesList = new ArrayList<>(Arrays.asList(
                "青龙","朱雀","勾陈","螣蛇","白虎","玄武",
                "青龙","朱雀","勾陈","螣蛇","白虎","玄武"));

        // Empty when the date string holds none of the ten stems. Then no name matches,
        // standridName stays empty, and the first get in the final loop throws
        // IndexOutOfBoundsException.
        String now = initNowPerson(dateString,context);

        // Example: "勾陈" matches at position 2, so the run copied is 勾陈, 螣蛇, 白虎, 玄武, 青龙, 朱雀.
        for(int i=0;i<divineNamesList.size();i++){
            String name = divineNamesList.get(i);
            if(now.equals(name)){
                for(int j=i;j<i+6;j++) {
                    standridName.add(divineNamesList.get(j));
                }
                // Stopping at the first match keeps the start at position 5 or lower, so j reaches
                // at most 10 in a list of twelve.
                break;
            }
        }
        //倒序
        for(int i=standridName.size()-1;i>=0;i--){
            // The example run becomes 朱雀, 青龙, 玄武, 白虎, 螣蛇, 勾陈, so the starting spirit lands in the
            // last row (index 5) and row 0 gets the name five steps after it.
            standridNameTemp.add(standridName.get(i));
        }
        // Each lookup result has three labels. The first three display rows therefore come from
        // the first half and the last three from the second, with the changed labels read at the
        // same index. Elements are copied one by one, so the fixed pillar lists are only read.
        for(int i=0;i<array1.size();i++){
            displayCodeBase.add(array1.get(i));
            displayCodeChange.add(array3.get(i));
        }
        for(int i=0;i<array2.size();i++){
            displayCodeBase.add(array2.get(i));
            displayCodeChange.add(array4.get(i));
        }
        // Concatenating the halves gives the six-character code in input order. Every 0/1 code of
        // that length appears once in divineArray64, so the lookup finds its own entry. With the
        // example values, the base code "100101" is case 21 (贲) and the changed code "110001" is
        // case 41 (益).
        baseDivineName = getPlaceDataArray(decimalStringBase1 + decimalStringBase2);
        chageDivineName = getPlaceDataArray(decimalStringChange1 + decimalStringChange2);

        // Unchecked casts. Each table entry stores "divineYingShi" as a list of six strings with 世
        // and 应 three positions apart. For 贲 in the example, that puts 应 at row 2 and 世 at row 5.
        ArrayList<String> baseTitleArray = (ArrayList<String>)baseDivineName.get("divineYingShi");
        ArrayList<String> changeTitleArray = (ArrayList<String>)chageDivineName.get("divineYingShi");
        // Position i in every parallel list belongs to input value i, so the lists must stay
        // aligned. Each row is a new list of eight strings, always in the column order given at
        // divineUIArray.
        for(int i=0;i<6;i++){
            ArrayList<String> divineNumData = new ArrayList<>();
            divineNumData.add(standridNameTemp.get(i));
            // Appending to "" turns the resource id into its decimal string, keeping the row a
            // list of strings.
            divineNumData.add(iconBase.get(i)+"");
            divineNumData.add(displayCodeBase.get(i));
            divineNumData.add(baseTitleArray.get(i));

            // Empty for lines that do not move; otherwise one of the two markers set in the
            // decoding loop.
            divineNumData.add(cheackBase.get(i));
            divineNumData.add(iconChange.get(i)+"");
            divineNumData.add(displayCodeChange.get(i));
            divineNumData.add(changeTitleArray.get(i));

            // Rows are appended, so divineUIArray index i corresponds to divineArray index i.
            divineUIArray.add(divineNumData);
        }
    }

    /**
     * Linear scan that returns the first entry whose "divineCode" equals the argument. The loop
     * assigns every entry it passes to data, so a code that matches nothing yields the last entry
     * (case 63, 未济) rather than null. Only an empty table yields the fresh empty map.
     */
    private HashMap getPlaceDataArray(String decimalStringBase){
        HashMap data = new HashMap();
        for(int i=0;i<divineArray64.size();i++){
            data = divineArray64.get(i);
            // equals is called on the argument, which here is always a concatenation of strings
            // and so never null.
            if(decimalStringBase.equals(data.get("divineCode"))){
                break;
            }
        }

        return data;
    }


    // picks the first of the six spirits from the heavenly stem found in the date string
    private String initNowPerson(String nowDateStaring,Context context) {
        // The checks run in a fixed order and stop at the first hit. contains searches the whole
        // string, so a stem anywhere in it counts, and a string holding both 庚 and 甲 yields 青龙.
        // The pairs 甲乙, 丙丁, 庚辛 and 壬癸 share a spirit each, while 戊 and 己 get one each, which maps
        // ten stems onto six names. An empty result means no stem was found.
        String nowPerson = "";

        if(nowDateStaring.contains("甲")||nowDateStaring.contains("乙")){
            nowPerson = "青龙";
        }else if(nowDateStaring.contains("丙")||nowDateStaring.contains("丁")){
            nowPerson = "朱雀";
        }else if(nowDateStaring.contains("戊")){
            nowPerson = "勾陈";
        }else if(nowDateStaring.contains("己")){
            nowPerson = "螣蛇";
        }else if(nowDateStaring.contains("庚")||nowDateStaring.contains("辛")){
            nowPerson = "白虎";
        }else if(nowDateStaring.contains("壬")||nowDateStaring.contains("癸")){
            nowPerson = "玄武";
        }

        return nowPerson;
    }


    /**
     * Looks the code up in sunDivineNumArray first, then in monthDivineNumArray. The two hold
     * disjoint codes, so the loop order does not change the result. The position found picks the
     * list at that position among the Out lists when mark is 1, and among the In lists for any
     * other mark. Example: "011" with mark 1 is month position 1, giving monthOutPillars2 (丁未, 丁酉,
     * 丁亥).
     */
    private ArrayList<String> getArrayFromData(String decimalString,int mark) {
        int i=-1;
        ArrayList<ArrayList<String>> codeList = null;
        for(i=0;i<sunDivineNumArray.size();i++){
            String name = sunDivineNumArray.get(i);
            if(decimalString.equals(name)){
                codeList = mark == 1 ? sunOutList:sunInList;
                // Returns the list held in the field itself, so a caller that modified it would
                // change every later lookup of this code.
                return codeList.get(i);

            }
        }
        for(i=0;i<monthDivineNumArray.size();i++){
            String name = monthDivineNumArray.get(i);
            if(decimalString.equals(name)){
                codeList = mark == 1 ? monthOutList:monthInList;
                return codeList.get(i);
            }
        }
        // Reached only when the string is not one of the eight three-bit codes, for example when a
        // half is shorter than three characters.
        return null;
    }


    /**
     * Builds the data of hexagram number i: names, description,
     * positions of 世 and 应, palace name and six-line code.
     */
    private HashMap initDivineArray64(int i){
        // Each case puts six keys: titleSimple, titleName, descript, divineYingShi, divineName and
        // divineCode; only the last two keys read here are divineYingShi and divineCode. An i
        // outside 0 to 63 matches no case and returns an empty map, which has no "divineCode" and
        // never matches a lookup.
        HashMap<String,Object> divineArray = new HashMap();
        // In every case the 世 index follows the "divineName" value: 本卦 puts it at 0, 一世爻 to 五世爻
        // put it at 5 down to 1 (six minus the count), 游魂卦 at 2 and 归魂卦 at 3. 应 always sits three
        // positions away from 世. Keep this pattern when editing an entry.
        switch (i){
            // All 64 codes below are distinct. A duplicate would make getPlaceDataArray return
            // only the earlier entry for that code, and any code left out would fall through to
            // the last entry.
            case 0:
                divineArray.put("titleSimple","乾");
                divineArray.put("titleName","乾为天");
                divineArray.put("descript","刚健中正");
                // Index k of this list lines up with row k of divineUIArray, which setDivineString
                // fills in input order.
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("世","","","应","","")));
                // The "divineName" key holds a category string; the public fields baseDivineName
                // and chageDivineName hold whole entries, not this string.
                divineArray.put("divineName","本卦");
                // All-1 code: the base code when every input value is 2 or 3, and the changed code
                // when every value is 0 or 2.
                divineArray.put("divineCode","111111");
                break;
            case 1:
                divineArray.put("titleSimple","坤");
                divineArray.put("titleName","坤为地");
                divineArray.put("descript","柔顺伸展");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("世","","","应","","")));
                divineArray.put("divineName","本卦");
                // All-0 code: the base code when every value is 0 or 1, and the changed code when
                // every value is 1 or 3.
                divineArray.put("divineCode","000000");
                break;
            case 2:
                divineArray.put("titleSimple","屯");
                divineArray.put("titleName","水雷屯");
                divineArray.put("descript",  "起始维艰");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","应","","","世","")));
                divineArray.put("divineName","二世爻");
                divineArray.put("divineCode","010001");
                break;
            case 3:
                divineArray.put("titleSimple","蒙");
                divineArray.put("titleName","山水蒙");
                divineArray.put("descript",  "启蒙奋发");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","四世爻");
                divineArray.put("divineCode","100010");
                break;
            case 4:
                divineArray.put("titleSimple","需");
                divineArray.put("titleName","水天需");
                divineArray.put("descript",  "守正待机");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","游魂卦");
                divineArray.put("divineCode","010111");
                break;
            case 5:
                divineArray.put("titleSimple","讼");
                divineArray.put("titleName","天水讼");
                divineArray.put("descript",  "慎争戒讼");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","游魂卦");
                divineArray.put("divineCode","111010");
                break;
            case 6:
                divineArray.put("titleSimple","师");
                divineArray.put("titleName","地水师");
                divineArray.put("descript",  "行险而顺");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","归魂卦");
                divineArray.put("divineCode","000010");
                break;
            case 7:
                divineArray.put("titleSimple","比");
                divineArray.put("titleName","水地比");
                divineArray.put("descript",  "诚信团结");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","归魂卦");
                divineArray.put("divineCode","010000");
                break;
            case 8:
                divineArray.put("titleSimple","小畜");
                divineArray.put("titleName","风天小畜");
                divineArray.put("descript",  "蓄养待进");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","应","","","世")));
                divineArray.put("divineName","一世爻");
                divineArray.put("divineCode","110111");
                break;
            case 9:
                divineArray.put("titleSimple","履");
                divineArray.put("titleName","天泽履");
                divineArray.put("descript","脚踏实地");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","世","","","应","")));
                divineArray.put("divineName","五世爻");
                divineArray.put("divineCode","111011");
                break;
            case 10:
                divineArray.put("titleSimple","泰");
                divineArray.put("titleName","地天泰");
                divineArray.put("descript","应时而变");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","三世爻");
                divineArray.put("divineCode","000111");
                break;
            case 11:
                divineArray.put("titleSimple","否");
                divineArray.put("titleName","天地否");
                divineArray.put("descript","不交不通");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","三世爻");
                divineArray.put("divineCode","111000");
                break;
            case 12:
                divineArray.put("titleSimple","同人");
                divineArray.put("titleName","天火同人");
                divineArray.put("descript","上下和同");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","归魂卦");
                divineArray.put("divineCode","111101");
                break;
            case 13:
                divineArray.put("titleSimple","大有");
                divineArray.put("titleName","火天大有");
                divineArray.put("descript", "顺天依时");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","归魂卦");
                divineArray.put("divineCode","101111");
                break;
            case 14:
                divineArray.put("titleSimple","谦");
                divineArray.put("titleName","地山谦");
                divineArray.put("descript", "内高外低");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","世","","","应","")));
                divineArray.put("divineName","五世爻");
                divineArray.put("divineCode","000100");
                break;
            case 15:
                divineArray.put("titleSimple","豫");
                divineArray.put("titleName","雷地豫");
                divineArray.put("descript", "顺时依势");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","应","","","世")));
                divineArray.put("divineName","一世爻");
                divineArray.put("divineCode","001000");
                break;
            case 16:
                divineArray.put("titleSimple","随");
                divineArray.put("titleName","泽雷随");
                divineArray.put("descript", "随时变通");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","归魂卦");
                divineArray.put("divineCode","011001");
                break;
            case 17:
                divineArray.put("titleSimple","蛊");
                divineArray.put("titleName","山风蛊");
                divineArray.put("descript", "振疲起衰");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","归魂卦");
                divineArray.put("divineCode","100110");
                break;
            case 18:
                divineArray.put("titleSimple","临");
                divineArray.put("titleName","地泽临");
                divineArray.put("descript", "教民保民");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","应","","","世","")));
                divineArray.put("divineName","二世爻");
                divineArray.put("divineCode","000011");
                break;
            case 19:
                divineArray.put("titleSimple","观");
                divineArray.put("titleName","风地观");
                divineArray.put("descript", "观下瞻上");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","四世爻");
                divineArray.put("divineCode","110000");
                break;
            case 20:
                divineArray.put("titleSimple","噬嗑");
                divineArray.put("titleName","火雷噬嗑");
                divineArray.put("descript", "刚柔相济");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","世","","","应","")));
                divineArray.put("divineName","五世爻");
                divineArray.put("divineCode","101001");
                break;
            case 21:
                divineArray.put("titleSimple","贲");
                divineArray.put("titleName","山火贲");
                divineArray.put("descript", "饰外扬质");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","应","","","世")));
                divineArray.put("divineName","一世爻");
                divineArray.put("divineCode","100101");
                break;
            case 22:
                divineArray.put("titleSimple","剥");
                divineArray.put("titleName","山地剥");
                divineArray.put("descript", "顺势而止");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","世","","","应","")));
                divineArray.put("divineName","五世爻");
                divineArray.put("divineCode","100000");
                break;
            case 23:
                divineArray.put("titleSimple","复");
                divineArray.put("titleName","地雷复");
                divineArray.put("descript", "寓动于顺");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","应","","","世")));
                divineArray.put("divineName","一世爻");
                divineArray.put("divineCode","000001");
                break;
            case 24:
                divineArray.put("titleSimple","无妄");
                divineArray.put("titleName","天雷无妄");
                divineArray.put("descript", "无妄而得");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","四世爻");
                divineArray.put("divineCode","111001");
                break;
            case 25:
                divineArray.put("titleSimple","大畜");
                divineArray.put("titleName","山天大畜");
                divineArray.put("descript", "止而不止");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","应","","","世","")));
                divineArray.put("divineName","二世爻");
                divineArray.put("divineCode","100111");
                break;
            case 26:
                divineArray.put("titleSimple","颐");
                divineArray.put("titleName","山雷颐");
                divineArray.put("descript", "纯正以养");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","游魂卦");
                divineArray.put("divineCode","100001");
                break;
            case 27:
                divineArray.put("titleSimple","大过");
                divineArray.put("titleName","泽风大过");
                divineArray.put("descript", "非常行动");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","游魂卦");
                divineArray.put("divineCode","011110");
                break;
            case 28:
                divineArray.put("titleSimple","坎");
                divineArray.put("titleName","坎为水");
                divineArray.put("descript", "行险用险");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("世","","","应","","")));
                divineArray.put("divineName","本卦");
                // The eight 本卦 entries (cases 0, 1, 28, 29, 50, 51, 56 and 57) are exactly the
                // codes whose two halves are equal, such as "010" twice here.
                divineArray.put("divineCode","010010");
                break;
            case 29:
                divineArray.put("titleSimple","离");
                divineArray.put("titleName","离为火");
                divineArray.put("descript", "附和依托");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("世","","","应","","")));
                divineArray.put("divineName","本卦");
                divineArray.put("divineCode","101101");
                break;
            case 30:
                divineArray.put("titleSimple","咸");
                divineArray.put("titleName","泽山咸");
                divineArray.put("descript", "相互感应");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","三世爻");
                divineArray.put("divineCode","011100");
                break;
            case 31:
                divineArray.put("titleSimple","恒");
                divineArray.put("titleName","雷风恒");
                divineArray.put("descript", "恒心有成");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","三世爻");
                divineArray.put("divineCode","001110");
                break;
            case 32:
                divineArray.put("titleSimple","遁");
                divineArray.put("titleName","天山遁");
                divineArray.put("descript", "遁世救世");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","应","","","世","")));
                divineArray.put("divineName","二世爻");
                divineArray.put("divineCode","111100");
                break;
            case 33:
                divineArray.put("titleSimple","大壮");
                divineArray.put("titleName","雷天大壮");
                divineArray.put("descript", "壮勿妄动");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","四世爻");
                divineArray.put("divineCode","001111");
                break;
            case 34:
                divineArray.put("titleSimple","晋");
                divineArray.put("titleName","火地晋");
                divineArray.put("descript", "求进发展");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","游魂卦");
                divineArray.put("divineCode","101000");
                break;
            case 35:
                divineArray.put("titleSimple","明夷");
                divineArray.put("titleName","地火明夷");
                divineArray.put("descript", "晦而转明");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","游魂卦");
                divineArray.put("divineCode","000101");
                break;
            case 36:
                divineArray.put("titleSimple","家人");
                divineArray.put("titleName","风火家人");
                divineArray.put("descript",  "诚威治业");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","应","","","世","")));
                divineArray.put("divineName","二世爻");
                divineArray.put("divineCode","110101");
                break;
            case 37:
                divineArray.put("titleSimple","睽");
                divineArray.put("titleName","火泽睽");
                divineArray.put("descript",  "异中求同");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","四世爻");
                divineArray.put("divineCode","101011");
                break;
            case 38:
                divineArray.put("titleSimple","蹇");
                divineArray.put("titleName","水山蹇");
                divineArray.put("descript",  "险阻在前");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","四世爻");
                divineArray.put("divineCode","010100");
                break;
            case 39:
                divineArray.put("titleSimple","解");
                divineArray.put("titleName","雷水解");
                divineArray.put("descript",  "柔道致治");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","应","","","世","")));
                divineArray.put("divineName","二世爻");
                divineArray.put("divineCode","001010");
                break;
            case 40:
                divineArray.put("titleSimple", "损");
                divineArray.put("titleName","山泽损");
                divineArray.put("descript",  "损益制衡");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","三世爻");
                divineArray.put("divineCode","100011");
                break;
            case 41:
                divineArray.put("titleSimple", "益");
                divineArray.put("titleName","风雷益");
                divineArray.put("descript",  "损上益下");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","三世爻");
                divineArray.put("divineCode","110001");
                break;
            case 42:
                divineArray.put("titleSimple","夬");
                divineArray.put("titleName","泽天夬");
                divineArray.put("descript", "决而能和");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","世","","","应","")));
                divineArray.put("divineName","五世爻");
                divineArray.put("divineCode","011111");
                break;
            case 43:
                divineArray.put("titleSimple","姤");
                divineArray.put("titleName","天风姤");
                divineArray.put("descript", "不期而遇");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","应","","","世")));
                divineArray.put("divineName","一世爻");
                divineArray.put("divineCode","111110");
                break;
            case 44:
                divineArray.put("titleSimple","萃");
                divineArray.put("titleName","泽地萃");
                divineArray.put("descript", "荟萃聚集");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","应","","","世","")));
                divineArray.put("divineName","二世爻");
                divineArray.put("divineCode","011000");
                break;
            case 45:
                divineArray.put("titleSimple","升");
                divineArray.put("titleName","地风升");
                divineArray.put("descript", "柔顺谦虚");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","四世爻");
                divineArray.put("divineCode","000110");
                break;
            case 46:
                divineArray.put("titleSimple","困");
                divineArray.put("titleName","泽水困");
                divineArray.put("descript", "困境求通");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","应","","","世")));
                divineArray.put("divineName","一世爻");
                divineArray.put("divineCode","011010");
                break;
            case 47:
                divineArray.put("titleSimple","井");
                divineArray.put("titleName","水风井");
                divineArray.put("descript", "求贤若渴");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","世","","","应","")));
                divineArray.put("divineName","五世爻");
                divineArray.put("divineCode","010110");
                break;
            case 48:
                divineArray.put("titleSimple","革");
                divineArray.put("titleName","泽火革");
                divineArray.put("descript", "顺天应人");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","四世爻");

                divineArray.put("divineCode","011101");
                break;
            case 49:
                divineArray.put("titleSimple","鼎");
                divineArray.put("titleName","火风鼎");
                divineArray.put("descript", "稳重图变");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","应","","","世","")));
                divineArray.put("divineName","二世爻");
                divineArray.put("divineCode","101110");
                break;
            case 50:
                divineArray.put("titleSimple","震");
                divineArray.put("titleName","震为雷");
                divineArray.put("descript", "临危不乱");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("世","","","应","","")));
                divineArray.put("divineName","本卦");
                divineArray.put("divineCode","001001");
                break;
            case 51:
                divineArray.put("titleSimple","艮");
                divineArray.put("titleName","艮为山");
                divineArray.put("descript", "动静适时");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("世","","","应","","")));
                divineArray.put("divineName","本卦");
                divineArray.put("divineCode","100100");
                break;
            case 52:
                divineArray.put("titleSimple","渐");
                divineArray.put("titleName","风山渐");
                divineArray.put("descript", "渐进蓄德");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","归魂卦");
                divineArray.put("divineCode","110100");
                break;
            case 53:
                divineArray.put("titleSimple","归妹");
                divineArray.put("titleName","雷泽归妹");
                divineArray.put("descript", "立家兴业");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","归魂卦");
                divineArray.put("divineCode","001011");
                break;
            case 54:
                divineArray.put("titleSimple","丰");
                divineArray.put("titleName","雷火丰");
                divineArray.put("descript", "日中则斜");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","世","","","应","")));
                divineArray.put("divineName","五世爻");
                divineArray.put("divineCode","001101");
                break;
            case 55:
                divineArray.put("titleSimple","旅");
                divineArray.put("titleName","火山旅");
                divineArray.put("descript", "依义顺时");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","应","","","世")));
                divineArray.put("divineName","一世爻");
                divineArray.put("divineCode","101100");
                break;
            case 56:
                divineArray.put("titleSimple","巽");
                divineArray.put("titleName","巽为风");
                divineArray.put("descript", "谦逊受益");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("世","","","应","","")));
                divineArray.put("divineName","本卦");
                divineArray.put("divineCode","110110");
                break;
            case 57:
                divineArray.put("titleSimple","兑");
                divineArray.put("titleName","兑为泽");
                divineArray.put("descript", "刚内柔外");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("世","","","应","","")));
                divineArray.put("divineName","本卦");
                divineArray.put("divineCode","011011");
                break;
            case 58:
                divineArray.put("titleSimple","涣");
                divineArray.put("titleName","风水涣");
                divineArray.put("descript", "拯救涣散");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","世","","","应","")));
                divineArray.put("divineName","五世爻");
                divineArray.put("divineCode","110010");
                break;
            case 59:
                divineArray.put("titleSimple","节");
                divineArray.put("titleName","水泽节");
                divineArray.put("descript", "万物有节");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","应","","","世")));
                divineArray.put("divineName","一世爻");
                divineArray.put("divineCode","010011");
                break;
            case 60:
                divineArray.put("titleSimple","中孚");
                divineArray.put("titleName","风泽中孚");
                divineArray.put("descript", "诚信立身");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","游魂卦");
                divineArray.put("divineCode","110011");
                break;
            case 61:
                divineArray.put("titleSimple","小过");
                divineArray.put("titleName","雷山小过");
                divineArray.put("descript", "行动有度");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("","","世","","","应")));
                divineArray.put("divineName","游魂卦");
                divineArray.put("divineCode","001100");
                break;
            case 62:
                divineArray.put("titleSimple","既济");
                divineArray.put("titleName","水火既济");
                divineArray.put("descript", "盛极将衰");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","三世爻");
                divineArray.put("divineCode","010101");
                break;
            case 63:
                divineArray.put("titleSimple","未济");
                divineArray.put("titleName","火水未济");
                divineArray.put("descript", "事业未竟");
                divineArray.put("divineYingShi",new ArrayList<String>(Arrays.asList("应","","","世","","")));
                divineArray.put("divineName","三世爻");
                divineArray.put("divineCode","101010");
                break;
        }
        // Each call builds a new map and a new 世/应 list, so no two table entries share a list.
        return divineArray;
    }
}

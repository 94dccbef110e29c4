/*
 * Represents a library title by its type letter and serial number, with a broken flag, a
 * cross-school sharing flag and an owning school name. Equality compares only type and serial, so
 * the Library shelf counts copies per title instead of keeping each copy as an object.
 */
import java.util.Objects;

public class Book {
    private final BookType type; // 书籍型号，用字母代替，一共有A，B，C三种
    private String serialNumber; // 图书序列号
    private boolean isBroken; // 表示图书的完好程度,true表示图书已经破损,false表示图书完好
    private boolean isShared; // 表示图书是否可跨校借阅
    private String school;

    public Book(BookType type, String serialNumber, boolean isShared) {
        this.type = type;
        this.serialNumber = serialNumber;
        this.isBroken = false;
        this.isShared = isShared;
    }

    /**
     * Parses text such as "C-0001": the part before the first hyphen picks the type, with anything
     * other than A or B read as C, and the next part is the serial. Text without a hyphen throws
     * ArrayIndexOutOfBoundsException.
     */
    public Book(String s, boolean isShared, String school) {
        String[] strings = s.split("-");
        if (strings[0].equals("A")) type = BookType.A;
        else if (strings[0].equals("B")) type = BookType.B;
        else type = BookType.C;

        this.serialNumber = strings[1];
        this.isBroken = false; // 表示完好
        this.isShared = isShared;
        this.school = school;
    }

    /**
     * Builds a lookup key from a request line; school stays null and the copy counts as shared,
     * and equality ignores both.
     */
    public Book(String s) {
        String[] strings = s.split("-");
        if (strings[0].equals("A")) type = BookType.A;
        else if (strings[0].equals("B")) type = BookType.B;
        else type = BookType.C;

        this.serialNumber = strings[1];
        this.isBroken = false; // 表示完好
        this.isShared = true;
    }

    public BookType getType() {
        return type;
    }

    public String getName() {
        return (type == BookType.A ? "A" : (type == BookType.B ? "B" : "C")) + "-" + serialNumber;
    }

    public boolean isBroken() {
        return isBroken;
    }

    public void setBroken(boolean broken) {
        isBroken = broken;
    }

    public boolean isShared() {
        return isShared;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Book) {
            // Sharing, broken state and school are ignored. Because only equals is overridden,
            // Library finds matches by scanning its keys instead of calling get.
            return ((Book) obj).type == this.type && Objects.equals(((Book) obj).serialNumber, this.serialNumber);
        } else return false;
    }

    @Override
    public Book clone() {
        // The clone always starts intact because that constructor resets the broken flag; school
        // is copied separately since that constructor leaves it null.
        Book ans = new Book(this.type ,this.serialNumber, this.isShared);
        ans.setSchool(this.school);
        return ans;
    }

    @Override
    public String toString() {
        return this.school + "-" + this.getName();
    }
}

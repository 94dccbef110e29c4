/*
 * Models one school's library: a shelf counting copies per title, plus the desks that lend, take
 * returns, repair, reserve and buy. A loan lowers the shelf count and hands out a clone. Returned,
 * refused, repaired and bought copies wait in the desks' lists until neatenBook offers them to
 * reservations and shelves the rest. Copies owned by another school are instead pulled out by
 * collectInterBook for transport, and cross-school loans pass through the purchasing department.
 */
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 本类为图书馆类，用于组织各部门的实现，同时也实现了书籍的搬运和管理
 */
public class Library {
    private String school; // 标记图书馆所在学校
    /**
     * Maps each title to its copy count. Counts can fall to zero, but entries are never removed,
     * so existTheBook still sees titles with no copies left.
     */
    private HashMap<Book, Integer> shelf; // 图书馆的书架
    private AutoMachine autoMachine; // 图书馆的自助借还机
    private BackupDepartment backupDepartment; // 图书馆的后台部门
    private BorrowAdmin borrowAdmin; // 图书馆的借还管理员
    private NeatenAdmin neatenAdmin; // 图书馆的整理人员
    /**
     * Books waiting to be shelved; buyTheBook and neatenBook fill it, and the end of neatenBook
     * empties it.
     */
    private ArrayList<Book> neatenList; // 整理人员暂存的待上架书籍
    private ReserveAdmin reserveAdmin; // 图书馆的预约人员
    private PurchasingDepartment purchasingDepartment; // 图书馆的采购部门

    /**
     * Main uses this as a fallback when no library matches a school name, and its school is
     * "default".
     */
    public Library() {
        this.school = "default";
        shelf = new HashMap<>();
        autoMachine = new AutoMachine();
        backupDepartment = new BackupDepartment();
        borrowAdmin = new BorrowAdmin();
        neatenAdmin = new NeatenAdmin();
        neatenList = new ArrayList<>();
        reserveAdmin = new ReserveAdmin();
        purchasingDepartment = new PurchasingDepartment(school);
    }

    public Library(String name) {
        this.school = name;
        shelf = new HashMap<>();
        autoMachine = new AutoMachine();
        backupDepartment = new BackupDepartment();
        borrowAdmin = new BorrowAdmin();
        neatenAdmin = new NeatenAdmin();
        neatenList = new ArrayList<>();
        reserveAdmin = new ReserveAdmin();
        purchasingDepartment = new PurchasingDepartment(school);
    }

    /**
     * 为图书馆添加可借的书籍
     *
     * @param book 被添加的图书
     */
    public void addBook(Book book) {
        // Adding a second copy of a title already on the shelf raises its count from 1 to 2; an
        // unseen title gets a new entry with count 1.
        for (Book book1 : shelf.keySet()) {
            if (book1.equals(book)) {
                int number = shelf.get(book1);
                shelf.replace(book1, number + 1);
                return;
            }
        }
        shelf.put(book, 1);
    }

    /**
     * 从图书馆中借出书籍，让书籍数量减一
     *
     * @param book 需要借出的书籍
     * @return 借出书籍的副本，若没有该书籍则为null
     */
    public Book subBook(Book book) {
        // haveBook first checks for a count above zero. With a count of 2, the entry drops to 1
        // and the caller gets a clone, not the shelf key.
        if (haveBook(book)) {
            for (Book book1 : shelf.keySet()) {
                if (book1.equals(book)) {
                    int number = shelf.get(book1);
                    shelf.replace(book1, number - 1);
                    return book1.clone();
                }
            }
        } else {
            System.out.println("No such book " + book.getName());
        }
        return null;
    }

    /**
     * 判断是否拥有书籍
     *
     * @param book 被判断的书籍
     * @return true表示拥有该书籍，false则反之
     */
    public boolean haveBook(Book book) {
        for (Book book1 : shelf.keySet()) {
            // Stops at the first equal key and reports whether its count is positive.
            if (book1.equals(book)) return shelf.get(book1) > 0;
        }
        return false;
    }

    /**
     * 判断是否拥有书籍，且可跨校借阅
     *
     * @param book 被判断的书籍
     * @return true表示拥有该书籍，false则反之
     */
    public boolean haveRestBookForInterSchool(Book book) {
        for (Book book1 : shelf.keySet()) {
            // A copy counts here only if the shelf key itself is marked shared.
            if (book1.equals(book) && book1.isShared()) return shelf.get(book1) > 0;
        }
        return false;
    }

    /**
     * 判断这个图书馆有无这本书籍
     *
     * @param book 被判断的书籍
     * @return 返回为真说明有这本书，返回为假说明没有这本书籍
     */
    public boolean existTheBook(Book book) {
        // True even when the title's count has dropped to zero.
        for (Book book1 : shelf.keySet()) {
            if (book1.equals(book)) return true;
        }
        return false;
    }

    /**
     * 从本图书馆借出可跨校借阅的书籍
     *
     * @param book 被借的书籍
     * @return 要借的书籍，若图书馆没有或没有可借的书籍则为null
     */
    public Book lendInterBook(Book book) {
        // Takes a shared clone if one exists, then removes one copy through subBook. Main calls
        // this only after haveRestBookForInterSchool has succeeded.
        Book ans = null;
        for (Book book1 : shelf.keySet()) {
            if (book1.equals(book) && book1.isShared()) {
                ans = book1.clone();
            }
        }
        subBook(book);
        return ans;
    }

    /**
     * 接收跨校借的书籍
     *
     * @param book 被接收的书籍
     */
    public void receiveInterBook(Book book) {
        System.out.println(Timer.getTime() + book + " got received by purchasing department in " + school);
        // A copy stamped with this school is one of ours coming back and goes to the return list,
        // which neatenBook shelves. Any other copy goes to the list that collectInterBook sends
        // home.
        if (book.getSchool().equals(this.school)) {
            purchasingDepartment.getBooksReturn().add(book);
        } else {
            purchasingDepartment.getBooksFromOther().add(book);
        }
    }

    /**
     * 启动采购部门对跨校借阅书籍的借出流程
     */
    public void lentInterBook() {
        purchasingDepartment.callStudent(this);
    }

    /**
     * 借阅书籍的接收函数，将借阅书籍传送给相应的借阅设备
     *
     * @param student 借阅某本书籍的学生
     * @param book    被借出的书籍
     */
    public void borrowBook(Student student, Book book) {
        // Type A requests are ignored. B goes to the librarian and everything else to the machine,
        // each receiving the result of subBook.
        if (book.getType() == BookType.A) {
            // 书籍类型为A,阅览室的书不外借
        } else if (book.getType() == BookType.B) {
            borrowAdmin.register(this, student, subBook(book));
        } else {
            autoMachine.swipeCard(this, student, subBook(book));
        }
    }

    /**
     * 学生预约书籍，将预约传送给预约人员进行具体预约流程
     *
     * @param student 提出预约书籍请求的学生
     * @param book    要求预约的书籍
     */
    public void reserveBook(Student student, Book book) {
        if (book.getType() == BookType.A) {
            // 书籍类型为A,阅览室的书不外借
        } else {
            reserveAdmin.register(student,book);
        }
    }

    /**
     * 对借阅未命中的书籍进行预约申请购买流程
     * @param student 提出预约购买书籍请求的学生
     * @param book 要求购买的书籍
     * @return 返回真为能够请求购买，返回假则为不具有购买资格
     */
    public boolean reserveBookToBuy(Student student, Book book) {
        // Type A always yields false, so no purchase is requested for reading-room titles.
        if (book.getType() == BookType.A) {
            return false;
            // 书籍类型为A,阅览室的书不外借
        } else {
            return reserveAdmin.registerToBuy(this, student, book);
        }
    }

    /**
     * 学生归还书籍，将本书籍传给相应的归还设备，并将破损书籍交给后台部门
     *
     * @param student 归还书籍的学生
     * @param book    被归还的书籍
     */
    public void returnBook(Student student, Book book) {
        // Returns of types A and C both go to the machine. The desk runs before mending because
        // the desks keep only intact books and mendBook stores the repaired copy itself, so each
        // returned book lands in one holding list.
        if (book.getType() == BookType.B) {
            borrowAdmin.returnBook(student, book);
        } else {
            autoMachine.returnBook(student, book);
        }
        if (book.isBroken()) {
            backupDepartment.mendBook(this, book);
        }
    }

    /**
     * 学生丢失书籍，由借还管理员进行丢失后的罚款登记
     * @param student 丢失书籍的学生
     * @param book 被丢失的书籍
     */
    public void lostRegister(Student student, Book book) {
        borrowAdmin.registerForLost(student, book);
    }

    /**
     * 这里为某学生添加一个想要购买的书籍类型
     * @param student 属于本图书馆的学生
     * @param book 属于本图书馆的书籍
     */
    public void addBuyBookRequest(Student student, Book book) {
        purchasingDepartment.addBuyBook(book, student);
    }

    /**
     * 将跨校预约登记
     * @param student 属于本学校的学生
     * @param book 属于本学校的图书
     */
    public void registerForInterReserve(Student student, Book book) {
        purchasingDepartment.addInterReserve(book, student);
    }

    /**
     * 采购部门购置一堆新购书籍给整理人员暂存
     */
    public void buyTheBook() {
        // With no requests nothing happens. Otherwise the bought books join the arrangement list,
        // and both request lists are cleared so the same requests are not bought twice.
        if (!purchasingDepartment.getRequestBook().isEmpty()) {
            neatenList.addAll(purchasingDepartment.calculateBookList());
            purchasingDepartment.getRequestBook().clear();
            purchasingDepartment.getRequestStudent().clear();
        }
    }

    /**
     * 整理人员整理书籍，并将这些书籍放在书架上
     * 整理人员接收新购的书籍、归还的书籍和后台部门修复的书籍
     */
    public void neatenBook() {
        // Each list is cleared right after copying so a moved book is not taken again.
        // collectInterBook has already removed other schools' copies at the end of the previous
        // day.
        neatenList.addAll(borrowAdmin.getBookList());
        borrowAdmin.getBookList().clear();
        neatenList.addAll(autoMachine.getBookList());
        autoMachine.getBookList().clear();
        neatenList.addAll(backupDepartment.getBookList());
        backupDepartment.getBookList().clear();
        neatenList.addAll(purchasingDepartment.getBooksReturn());
        purchasingDepartment.getBooksReturn().clear();
        //整理人员收集各部门暂存的书籍
        neatenList = reserveAdmin.callStudent(this,neatenList);
        //若有对该书籍某相应类型未提取的预约，交给预约人员进行提取
        for (Book book : neatenList) {
            // Whatever the reserve admin handed back is shelved: a matching key gets its count
            // raised, and an unseen title gets a new entry with count 1.
            int tag = 0;
            for (Book book1 : shelf.keySet()) {
                if (book1.equals(book)) {
                    int number = shelf.get(book1);
                    shelf.replace(book1, number + 1);
                    tag = 1;
                    break;
                }
            }
            if (tag != 1) shelf.put(book, 1);
        }
        // Emptied so the same copies are not shelved again at the next arrangement.
        neatenList.clear();
        //图书馆内部书籍数量加一
    }

    /**
     * 将图书馆中该学生的B类书籍预约清除
     *
     * @param student 学生
     */
    public void cancelReserveB(Student student) {
        // Both the reserve queue and the purchase queue hold B reservations, so both are cleared.
        reserveAdmin.cancelReserveB(student);
        purchasingDepartment.cancelReserveB(student);
    }

    /**
     * 将图书馆中该学生该书籍的预约清除
     *
     * @param student 学生
     * @param book    书籍
     */
    public void cancelReserveC(Student student, Book book) {
        reserveAdmin.cancelReserveC(student, book);
        purchasingDepartment.cancelReserveC(student, book);
    }

    /**
     * 每天预约人员对预约者超时天数的统计
     */
    public void clearReserveTime() {
        reserveAdmin.clearReserveTime();
    }

    /**
     * 遍历图书馆所有书籍，输出该书籍的名字、数量以及是否可跨校借阅
     */
    public void showBooks() {
        for (Book book : shelf.keySet()) {
            System.out.println(Timer.getTime() + " the " + book.getName() + " have " + shelf.get(book) + " isShared " + book.isShared());
        }
    }

    /**
     * 对跨校借阅的书籍进行统一的回收
     *
     * @return 图书馆回收的跨校借阅书籍列表
     */
    public ArrayList<Book> collectInterBook() {
        // Books from other schools are pulled out of the three holding lists and sent back to
        // their own schools, as are copies that arrived today and no reservation took.
        ArrayList<Book> ans = new ArrayList<>(purchasingDepartment.getBooksFromOther());
        // Cleared after copying so each of these books is sent only once.
        purchasingDepartment.getBooksFromOther().clear();
        ArrayList<Book> autoList = autoMachine.getBookList();
        ArrayList<Book> borrowList = borrowAdmin.getBookList();
        ArrayList<Book> backupList = backupDepartment.getBookList();
        // Removing at i and then stepping i back keeps the next element, which slides into
        // position i, from being skipped; with foreign copies at 0 and 1, both are taken.
        for (int i = 0; i < autoList.size(); i++) {
            if (!autoList.get(i).getSchool().equals(this.school)) {
                ans.add(autoList.get(i));
                autoList.remove(i);
                i--;
            }
        }
        for (int i = 0; i < borrowList.size(); i++) {
            if (!borrowList.get(i).getSchool().equals(this.school)) {
                ans.add(borrowList.get(i));
                borrowList.remove(i);
                i--;
            }
        }
        for (int i = 0; i < backupList.size(); i++) {
            if (!backupList.get(i).getSchool().equals(this.school)) {
                ans.add(backupList.get(i));
                backupList.remove(i);
                i--;
            }
        }
        for (int i = 0; i < ans.size(); i++) {
            System.out.println(Timer.getTime() + ans.get(i) + " got transported by purchasing department in " + this.school);
        }
        return ans;
    }

    @Override
    public String toString() {
        return school;
    }

    public void showReserve() {
        System.out.println("the library " + this + ": ");
        reserveAdmin.showRequest();
    }
}

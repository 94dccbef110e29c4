/*
 * Serves type B loans at the librarian's desk, fines students for lost or broken books, and holds
 * refused loans and intact returns. Its holding list is shared by reference with Library, which
 * empties it in neatenBook and pulls other schools' copies out in collectInterBook.
 */
import java.util.ArrayList;

/**
 * 本类为借还管理员类，用于处理学生B类书籍的借阅请求，帮助学生归还书籍，以及学生丢失书籍的罚款
 */
public class BorrowAdmin {
    private final ArrayList<Book> bookList; // 借还管理员暂存书籍的列表

    public BorrowAdmin() {
        bookList = new ArrayList<>();
    }

    /**
     * 为学生办理借阅
     *
     * @param library 处理学生借阅请求的是本图书馆的借还管理员
     * @param student 要借阅书籍的学生
     * @param book    被借阅的书籍
     */
    public void register(Library library, Student student, Book book) {
        // Other types fall through silently, and Library routes only B loans here.
        if (book.getType() == BookType.B) {
            // A student may hold one B book at a time. The refused copy was already taken off the
            // shelf count, so it is kept here to be reshelved later.
            if (student.haveB()) {
                System.out.println(Timer.getTime() + "borrowing and returning librarian refused lending " +
                        library.toString() + "-" + book.getName() + " to " + student.getSchool() + "-" + student.getId());
                bookList.add(book);
                //拥有B书的学生无法再借阅B书籍，被拒绝的书籍暂存
            } else {
                System.out.println(Timer.getTime() + "borrowing and returning librarian lent " +
                        book + " to " + student);
                System.out.println(Timer.getTime() + library + "-" + student.getId() + " borrowed " + book.getSchool() + "-" +
                        book.getName() + " from borrowing and returning librarian");
                student.getBook(book);
                // After a successful loan, the student's pending B reservations are cleared in
                // both the reserve and purchase queues through Library.
                library.cancelReserveB(student);
            }
        }
    }

    /**
     * 为学生的丢失书籍进行罚款
     *
     * @param student 进行罚款的学生
     * @param book    该进行罚款的书籍
     */
    public void registerForLost(Student student, Book book) {
        // The book argument is not used, and only the two fine messages are printed.
        System.out.println(Timer.getTime() + student.getSchool() + "-" + student.getId() + " got punished by borrowing and returning librarian");
        System.out.println(Timer.getTime() + "borrowing and returning librarian received " + student.getSchool() + "-" + student.getId() + "'s fine");
    }

    /**
     * 借还管理员处理书籍的归还
     *
     * @param student 进行本次归还的学生
     * @param book    学生还的书籍
     */
    public void returnBook(Student student, Book book) {
        if (book.isBroken()) {
            System.out.println(Timer.getTime() + student.getSchool() + "-" + student.getId() + " got punished by borrowing and returning librarian");
            System.out.println(Timer.getTime() + "borrowing and returning librarian received " + student.getSchool() + "-" + student.getId() + "'s fine");
            //若书籍破损，对学生进行罚款
        } else {
            // A broken book is not kept here, because Library.returnBook passes it to the backup
            // department right after this call.
            bookList.add(book);
            //将完好的书籍加入到list中
        }
        System.out.println(Timer.getTime() + student.getSchool() + "-" + student.getId() +
                " returned " + book + " to borrowing and returning librarian");
        System.out.println(Timer.getTime() + "borrowing and returning librarian collected " + book +
                " from " + student.getSchool() + "-" + student.getId());
    }

    public ArrayList<Book> getBookList() {
        return bookList;
    }
}

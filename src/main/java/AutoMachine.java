/*
 * Handles type C lending and every return that is not type B, printing a timestamped line for each
 * event. Books it refuses to lend and intact returned books wait in one list. Library later moves
 * that list to the shelf in neatenBook, or pulls other schools' copies out of it in
 * collectInterBook.
 */
import java.util.ArrayList;

/**
 * 本类为自助借还机类，用于学生进行普通借还书，以及暂存被拒绝借出的书籍，和学生归还的完好书籍
 */
public class AutoMachine {
    /**
     * Handed out by reference through getBookList, and callers clear it or remove from it
     * directly.
     */
    private ArrayList<Book> books;

    public AutoMachine() {
        books = new ArrayList<>();
    }

    /**
     * 学生刷图书馆借阅卡，这里默认学生凭借阅卡借书
     *
     * @param library 被刷的是本图书馆
     * @param student 被刷的学生在本图书馆借书
     * @param book    本学生借的书
     */
    public void swipeCard(Library library, Student student, Book book) {
        // Only type C is served here, and for any other type the call does nothing.
        if (book.getType() == BookType.C) {
            if (!student.canBorrowC(book)) {
                System.out.println(Timer.getTime() + "self-service machine refused lending " + library.toString() + "-" + book.getName() +
                        " to " + student.getSchool() + "-" + student.getId());
                // The refused copy was already taken off the shelf count by subBook, so it is
                // parked here until the next arrangement puts it back.
                books.add(book);
                // 拒绝借给学生这本书
            } else {
                System.out.println(Timer.getTime() + "self-service machine lent " + book.getSchool() + "-" + book.getName() +
                        " to " + library + "-" + student.getId());
                System.out.println(Timer.getTime() + library + "-" + student.getId() + " borrowed " + book.getSchool() + "-" +
                        book.getName() + " from self-service machine");
                student.getBook(book);
                // Once the student holds the copy, that student's reservation for this title is
                // dropped in both the reserve and purchase queues.
                library.cancelReserveC(student, book);
            }
        }
    }

    /**
     * 学生归还书籍到自助借还机
     *
     * @param student 在本图书馆归还的学生
     * @param book    被还的书籍
     */
    public void returnBook(Student student, Book book) {
        //若书籍破损，对学生进行罚款
        if (book.isBroken()) {
            System.out.println(Timer.getTime() + student.getSchool() + "-" + student.getId() + " got punished by borrowing and returning librarian");
            System.out.println(Timer.getTime() + "borrowing and returning librarian received " + student.getSchool() + "-" + student.getId() + "'s fine");
        } else {
            // Broken books are not kept here, because Library.returnBook hands them to the backup
            // department right after this call.
            books.add(book);
            //将完好的书籍加入到list中
        }
        System.out.println(Timer.getTime() + student.getSchool() + "-" + student.getId() +
                " returned " + book + " to self-service machine");
        System.out.println(Timer.getTime() + "self-service machine collected " + book +
                " from " + student.getSchool() + "-" + student.getId());
    }

    public ArrayList<Book> getBookList() {
        return books;
    }
}

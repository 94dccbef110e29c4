/*
 * Repairs broken books and holds the repaired copies until Library moves them on; an intact book
 * passed in is neither changed nor stored.
 */
import java.util.ArrayList;

/**
 * 本类为后台部门类，用于修复破损的书籍，并将其通过本列表加入图书馆的图书库
 */
public class BackupDepartment {
    private final ArrayList<Book> bookList; // 本部门修复后待加入图书馆的图书列表

    public BackupDepartment() {
        bookList = new ArrayList<>();
    }

    /**
     * 后勤部门对破损的书进行修复
     *
     * @param library 修复破损书籍的是在本图书馆
     * @param book    被修复的书籍
     */
    public void mendBook(Library library, Book book) {
        if (book.isBroken()) {
            // Clearing the flag before storing means the copy reaches the shelf as intact.
            book.setBroken(false); // 修复为完好
            System.out.println(Timer.getTime() + book.getSchool() + "-" + book.getName() + " got repaired by logistics division in " + library.toString());
            bookList.add(book); // 将完好的书籍加入到列表中
        } else {
            return;
        }
    }

    public ArrayList<Book> getBookList() {
        return bookList;
    }
}

/*
 * Models a borrower identified by school and id, who holds the books currently lent to them. It
 * checks the type rules before a loan: at most one B book, and no two C books with the same serial
 * number. Borrowing, returning and losing go through the library. returnBook informs the library
 * before removing the book from bookList, and lostBook informs it afterwards.
 */
import java.util.ArrayList;

public class Student {
    private String school;
    private final String id;

    private ArrayList<Book> bookList;

    public Student(String string) {
        // Expects "school-id"; for example, "X-7" gives school X and id 7. Input without a hyphen
        // throws ArrayIndexOutOfBoundsException.
        String strings[] = string.split("-");
        id = strings[1];
        school = strings[0];
        bookList = new ArrayList<>();
    }
    public String getSchool() {
        return school;
    }
    public String getId() {
        return id;
    }

    public boolean haveB() {
        for(Book book: bookList) {
            if(book.getType() == BookType.B) {
                return true;
            }
        }
        return false;
    }

    public boolean canBorrowC(Book book) {
        for(Book book1: bookList) {
            if(book1.getType() == BookType.C) {
                if(book1.getSerialNumber().equals(book.getSerialNumber())) {
                    return false;
                }
            }
        }
        return true;
    }
    public ArrayList<Book> getBookList() {
        return bookList;
    }
    /**
     * Any type other than B or C cannot be borrowed.
     */
    public boolean canBorrowTheBook(Book book){
        if(book.getType() == BookType.B) {
            return !haveB();
        }
        else if(book.getType() == BookType.C) {
            return canBorrowC(book);
        }
        return false;
    }

    /**
     * Logs the query either way and borrows only when the library reports having the book. It
     * returns true once borrowBook has been called.
     */
    public boolean borrowFromSchool(Library library, Book book) {
        boolean haveBook = library.haveBook(book);
        System.out.println(Timer.getTime()+school+"-"+id+" queried "+book.getName()+" from self-service machine");
        System.out.println(Timer.getTime()+"self-service machine provided information of "+book.getName());
        if(haveBook) {
            library.borrowBook(this,book);
            return true;
        }
        else {
            return false;
        }
    }

    public void returnBook(Library library,Book book) {
        for(int i = 0;i < bookList.size();i++) {
            // Only the first equal book is returned, and the library receives the student's own
            // copy before it leaves bookList.
            if(book.equals(bookList.get(i))) {
                library.returnBook(this,bookList.get(i));
                bookList.remove(i);
                return;
            }
        }
        System.out.println("You don't have book: "+book.getName());
    }

    public void destroyBook(Book book) {
        for(Book value:bookList) {
            if(value.equals(book)) {
                value.setBroken(true);
            }
        }
    }
    public void lostBook(Library library, Book book) {
        for(int i = 0;i < bookList.size(); i++) {
            if(bookList.get(i).equals(book)) {
                bookList.remove(i);
                break;
            }
        }
        // The library is told of the loss even when no matching book was found in bookList.
        library.lostRegister(this,book);
    }



    public void getBook(Book book) {
        bookList.add(book);
    }

    @Override
    public String toString() {
        return school+"-"+getId();
    }

    public void showTheBooks() {
        System.out.println("Student" + ": " + this);
        for(int i = 0;i < bookList.size();i++) {
            System.out.println("    "+bookList.get(i));
        }
    }

    /**
     * This overloads rather than overrides Object.equals, so it runs only where the argument's
     * static type is Student. ArrayList lookups still compare by identity.
     */
    public boolean equals(Student obj) {
        return obj.id.equals(getId()) && obj.school.equals(school);
    }
}

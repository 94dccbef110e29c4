/*
 * Collects purchase requests and inter-library reservations for one school, then settles them.
 * Requests and reservations each live in a pair of parallel lists, where index i of the book list
 * belongs to index i of the student list, so every add and remove must touch both lists together.
 * calculateBookList turns the pending requests into copies stamped with this school. callStudent
 * hands copies waiting in booksFromOther to reservers and asks the library to cancel each
 * fulfilled reservation. The getters return the live lists, so callers fill booksFromOther and
 * booksReturn directly.
 */
import java.util.ArrayList;

public class PurchasingDepartment {
    private String school;
    /**
     * Callers fill this through the returned list; callStudent removes each copy it hands out.
     */
    private ArrayList<Book> booksFromOther;
    private ArrayList<Book> booksReturn;

    private ArrayList<Book> reserveBooks;
    private ArrayList<Student> reserveStudent;

    private ArrayList<Book> requestBook;
    private ArrayList<Student> requestStudent;


    public PurchasingDepartment(String school) {
        this.school = school;
        booksFromOther = new ArrayList<>();
        booksReturn = new ArrayList<>();

        requestBook = new ArrayList<>();

        reserveStudent = new ArrayList<>();
        reserveBooks = new ArrayList<>();

        requestStudent = new ArrayList<>();
    }

    public String getSchool(){
        return school;
    }
    public ArrayList<Book> getBooksFromOther() {
        return booksFromOther;
    }

    public ArrayList<Book> getBooksReturn() {
        return booksReturn;
    }

    public ArrayList<Book> getReserveBooks(){
        return reserveBooks;
    }

    /**
     * Repeated requests for the same book are all kept, and calculateBookList later counts them.
     */
    public void addBuyBook(Book book,Student student) {
        requestBook.add(book);
        requestStudent.add(student);
    }

    public void addInterReserve(Book book, Student student){
        reserveBooks.add(book);
        reserveStudent.add(student);
    }

    /**
     * For each reservation in order, gives the first matching copy from booksFromOther to the
     * reserving student and logs both sides of the loan. A reservation with no matching copy stays
     * in place.
     */
    public void callStudent(Library library) {
        for(int i = 0;i < reserveStudent.size();i++) {
            for(int j = 0;j < booksFromOther.size();j++) {
                if(booksFromOther.get(j).equals(reserveBooks.get(i))) {
                    reserveStudent.get(i).getBook(booksFromOther.get(j));

                    System.out.println(Timer.getTime()+"purchasing department lent "+booksFromOther.get(j).getSchool()+"-"+
                            booksFromOther.get(j).getName()+" to "+library+"-"+reserveStudent.get(i).getId());
                    System.out.println(Timer.getTime()+library+"-"+reserveStudent.get(i).getId() +" borrowed "+
                            booksFromOther.get(j).getSchool()+"-"+booksFromOther.get(j).getName()+" from purchasing department");

                    // The library's cancel call drops entry i, so i-- revisits that index; removing
                    // the copy at j and breaking out of the inner loop keeps j valid.
                    if(reserveBooks.get(i).getType() == BookType.B) {
                        library.cancelReserveB(reserveStudent.get(i));
                        i--;
                        // Removing the handed-out copy keeps one arriving copy from serving two
                        // reservations.
                        booksFromOther.remove(j);
                        break;
                    }
                    else if(reserveBooks.get(i).getType() == BookType.C) {
                        library.cancelReserveC(reserveStudent.get(i),reserveBooks.get(i));
                        i--;
                        booksFromOther.remove(j);
                        break;
                    }
                }

            }
        }
    }

    /**
     * Groups requests by equals into books, in first-seen order, with a matching count in number,
     * then buys at least three copies of each distinct book. For example, two requests for X and
     * five for Y yield three copies of X and five of Y. The request lists are left unchanged.
     */
    public ArrayList<Book> calculateBookList() {
        ArrayList<Book> books = new ArrayList<>();
        ArrayList<Integer> number = new ArrayList<>();
        ArrayList<Book> ans = new ArrayList<>();

        for(int i = 0;i < requestBook.size();i++) {
            int flag = 0;
            for(int j = 0;j < books.size();j++) {
                if(books.get(j).equals(requestBook.get(i))) {
                    flag = 1;
                    number.set(j,number.get(j)+1);
                }
            }
            if(flag == 0) {
                books.add(requestBook.get(i));
                number.add(1);
            }
        }

        for(int i = 0;i < books.size();i++) {
            System.out.println(Timer.getTime()+books.get(i)+" got purchased by purchasing department in "+school);
            if(number.get(i) < 3) {
                for(int j = 1;j <= 3;j++) {
                    // Each copy comes from clone and has its school set to this department's
                    // school.
                    Book book = books.get(i).clone();
                    book.setSchool(school);
                    ans.add(book);
                }
            }
            else {
                for(int j = 1;j <= number.get(i);j++) {
                    Book book = books.get(i).clone();
                    book.setSchool(school);
                    ans.add(book);
                }
            }
        }


        return ans;
    }

    /**
     * Drops every B-type request and reservation of the student, whichever book it names. i--
     * after a removal rechecks the element that shifted into slot i.
     */
    public void cancelReserveB(Student student) {
        for(int i = 0;i < requestStudent.size();i++) {
            if(requestStudent.get(i).equals(student) && requestBook.get(i).getType() == BookType.B) {
                requestStudent.remove(i);
                requestBook.remove(i);
                i--;
            }
        }

        for(int i = 0;i < reserveStudent.size();i++) {
            if(reserveStudent.get(i).equals(student) && reserveBooks.get(i).getType() == BookType.B) {
                reserveStudent.remove(i);
                reserveBooks.remove(i);
                i--;
            }
        }
    }

    /**
     * Unlike the B case, only entries naming this exact book are dropped, so the student's C
     * entries for other books remain.
     */
    public void cancelReserveC(Student student,Book book) {
        for(int i = 0;i < reserveStudent.size();i++) {
            if(reserveStudent.get(i).equals(student) && reserveBooks.get(i).getType() == BookType.C && reserveBooks.get(i).equals(book))  {
                reserveStudent.remove(i);
                reserveBooks.remove(i);
                i--;
            }
        }

        for(int i = 0;i < requestStudent.size();i++) {
            if(requestStudent.get(i).equals(student) && requestBook.get(i).getType() == BookType.C && requestBook.get(i).equals(book)) {
                requestStudent.remove(i);
                requestBook.remove(i);
                i--;
            }
        }
    }

    /**
     * Returns the same list as getBooksReturn.
     */
    public ArrayList<Book> getBooks() {
        return booksReturn;
    }

    public ArrayList<Book> getRequestBook() {
        return requestBook;
    }

    public ArrayList<Student> getRequestStudent() {
        return requestStudent;
    }
}

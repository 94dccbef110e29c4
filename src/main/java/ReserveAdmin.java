/*
 * Keeps the ordering librarian's reservation records for one library. A registration is accepted
 * only if the student may hold the book under the type rules, has fewer than three accepted
 * registrations since the counter was last cleared, and has not already reserved an equal book.
 * Accepted entries go into parallel book and student lists and raise the student's counter.
 * callStudent later matches reservations against a list of available copies, lends the matches and
 * asks the library to cancel each fulfilled reservation, then returns the copies left over.
 * clearReserveTime and clearReserveRequest reset the counter and the lists separately.
 */
import java.util.ArrayList;
import java.util.HashMap;

public class ReserveAdmin {
    private ArrayList<Book> reserveBook;
    private ArrayList<Student> reserveStudent;

    /**
     * Counts accepted registrations per student id. Cancellations never lower the count, so after
     * three registrations only clearReserveTime lets a student register again.
     */
    private HashMap<String,Integer> idToTimes;

    public ReserveAdmin() {
        reserveBook = new ArrayList<>();
        reserveStudent = new ArrayList<>();

        idToTimes = new HashMap<>();
    }


    /**
     * A B book requires that the student hold no B book. A C book requires that the student hold
     * no C book with the same serial number. Books of any other type are ignored without logging.
     */
    public void register(Student student, Book book) {
        if(book.getType() == BookType.B) {
            if(!student.haveB() && !haveReserve3Times(student) && !haveReserveBook(student,book)) {
                System.out.println(Timer.getTime()+student.getSchool()+"-"+student.getId()+" ordered "+book.getSchool()+"-"+book.getName()+" from ordering librarian");
                System.out.println(Timer.getTime()+"ordering librarian recorded "+student.getSchool()+"-"+student.getId()+"'s order of "+book.getSchool()+"-"+book.getName());

                reserveBook.add(book);
                reserveStudent.add(student);
                addReserveTime(student);
            }
        }
        else if(book.getType() == BookType.C) {
            if(student.canBorrowC(book) && !haveReserve3Times(student) && !haveReserveBook(student,book)) {
                System.out.println(Timer.getTime()+student.getSchool()+"-"+student.getId()+" ordered "+book.getSchool()+"-"+book.getName()+" from ordering librarian");
                System.out.println(Timer.getTime()+"ordering librarian recorded "+student.getSchool()+"-"+student.getId()+"'s order of "+book.getSchool()+"-"+book.getName());

                reserveBook.add(book);
                reserveStudent.add(student);
                addReserveTime(student);
            }
        }
    }

    /**
     * Runs the same checks, logs and bookkeeping as register, but returns whether the registration
     * was accepted.
     */
    public boolean registerToBuy(Library library, Student student, Book book) {
        if(book.getType() == BookType.B) {
            if(!student.haveB() && !haveReserve3Times(student) && !haveReserveBook(student,book)) {
                System.out.println(Timer.getTime()+student.getSchool()+"-"+student.getId()+" ordered "+book.getSchool()+"-"+book.getName()+" from ordering librarian");
                System.out.println(Timer.getTime()+"ordering librarian recorded "+student.getSchool()+"-"+student.getId()+"'s order of "+book.getSchool()+"-"+book.getName());

                reserveBook.add(book);
                reserveStudent.add(student);
                addReserveTime(student);

                return true;
            }
        }
        else if(book.getType() == BookType.C) {
            if(student.canBorrowC(book) && !haveReserve3Times(student) && !haveReserveBook(student,book)) {
                System.out.println(Timer.getTime()+student.getSchool()+"-"+student.getId()+" ordered "+book.getSchool()+"-"+book.getName()+" from ordering librarian");
                System.out.println(Timer.getTime()+"ordering librarian recorded "+student.getSchool()+"-"+student.getId()+"'s order of "+book.getSchool()+"-"+book.getName());

                reserveBook.add(book);
                reserveStudent.add(student);
                addReserveTime(student);

                return true;
            }
        }
        return false;
    }

    /**
     * For example, after three accepted registrations the stored count is 3, so this returns true
     * and blocks a fourth. A student with no entry has never registered.
     */
    public boolean haveReserve3Times(Student student) {
        if(idToTimes.containsKey(student.getId())) {
            return idToTimes.get(student.getId()) >= 3;
        }
        return false;
    }

    public boolean haveReserveBook(Student student,Book book){
        for(int i = 0;i < reserveStudent.size();i++) {
            // Students are matched by id alone here, not by id and school as Student.equals does.
            if(reserveStudent.get(i).getId().equals(student.getId()) && book.equals(reserveBook.get(i))) {
                return true;
            }
        }
        return false;
    }

    private void addReserveTime(Student student) {
        if(idToTimes.containsKey(student.getId())) {
            int number = idToTimes.get(student.getId()) + 1;
            idToTimes.replace(student.getId(),number);
        }
        else {
            idToTimes.put(student.getId(),1);
        }
    }

    public void clearReserveTime() {
        idToTimes.clear();
    }

    public void clearReserveRequest(){
        reserveBook.clear();
        reserveStudent.clear();
    }

    /**
     * Works on a copy of neatenList so the caller's list is untouched. Each matched copy is
     * removed from that copy, and the rest is returned. The inner loop breaks after a B or C
     * match, so such a reservation takes at most one copy.
     */
    public ArrayList<Book> callStudent(Library library,ArrayList<Book> neatenList) {
        ArrayList<Book> list = new ArrayList<>(neatenList);
        for(int i = 0;i < reserveStudent.size();i++) {
            for(int j = 0;j < list.size();j++) {
                if(list.get(j).equals(reserveBook.get(i))) {
                    reserveStudent.get(i).getBook(list.get(j));

                    // The log names the reserved book's school and name, not those of the copy
                    // handed over.
                    System.out.println(Timer.getTime()+"ordering librarian lent "+reserveBook.get(i).getSchool()+
                            "-"+reserveBook.get(i).getName()+" to "+library+"-"+reserveStudent.get(i).getId());
                    System.out.println(Timer.getTime()+library+"-"+reserveStudent.get(i).getId() +" borrowed "+
                            reserveBook.get(i).getSchool()+"-"+reserveBook.get(i).getName()+" from ordering librarian");

                    if(reserveBook.get(i).getType() == BookType.B) {
                        library.cancelReserveB(reserveStudent.get(i));

                        // Stepping i back relies on the library's cancel having removed entry i
                        // from these lists. The copy is then taken out of list so it cannot serve
                        // a later reservation.
                        i--;
                        list.remove(j);
                        break;
                    }
                    else if(reserveBook.get(i).getType() == BookType.C) {
                        library.cancelReserveC(reserveStudent.get(i),reserveBook.get(i));

                        i--;
                        list.remove(j);
                        break;
                    }
                }
            }
        }

        return list;
    }

    /**
     * Removes every B-type reservation of the student, whichever book it names. i-- rechecks the
     * element shifted into slot i.
     */
    public void cancelReserveB(Student student) {
        for(int i = 0;i < reserveStudent.size();i++) {
            if(reserveStudent.get(i).equals(student) && reserveBook.get(i).getType() == BookType.B) {
                reserveStudent.remove(i);
                reserveBook.remove(i);
                i--;
            }
        }
    }

    /**
     * Only reservations for an equal C book are removed, so the student's other C reservations
     * remain.
     */
    public void cancelReserveC(Student student,Book book) {
        for(int i = 0;i < reserveStudent.size();i++) {
            if(reserveStudent.get(i).equals(student) && reserveBook.get(i).getType() == BookType.C &&
                    reserveBook.get(i).equals(book))  {
                reserveStudent.remove(i);
                reserveBook.remove(i);
                i--;
            }
        }
    }

    public void showRequest(){
        for(int i = 0;i < reserveStudent.size();i++) {
            System.out.println("    student: "+reserveStudent.get(i)+" reserved "+reserveBook.get(i));
        }
    }

}

/*
 * Reads the libraries and their stock, then replays the dated request lines one simulated day at a
 * time. Each day it first moves books by truck, then buys and arranges books every third day, then
 * handles that day's student actions. It then turns failed borrows into cross-school loans,
 * reservations or purchase requests, and finally gathers other schools' copies for the truck.
 * Pending cross-school requests live in two parallel lists that must stay aligned by index.
 */
import java.util.ArrayList;
import java.util.Scanner;

/**
 * 实现模块调用的主类Main，涉及到输入数据，执行函数
 */
public class Main {
    private static ArrayList<Library> librarys; // 存放全部图书馆的列表，用于调用。
    private static ArrayList<Student> students; // 存放全部学生的列表，用于调用。
    /**
     * Raw request lines, used in order through a counter in done.
     */
    private static ArrayList<String> inputs;
    /**
     * Entries here and in interSchoolBook at the same index form one request, and every add and
     * remove touches both lists.
     */
    private static ArrayList<Student> interSchoolStudent; // 要进行跨校阅览的学生
    private static ArrayList<Book> interSchoolBook; // 进行跨校阅览的书籍名称，两边列表相应
    private static Truck truck; // 为学校的校车

    public static void main(String[] args) {
        librarys = new ArrayList<>();
        students = new ArrayList<>();
        inputs = new ArrayList<>();
        interSchoolStudent = new ArrayList<>();
        interSchoolBook = new ArrayList<>();
        truck = new Truck();

        Timer.initial();
        //生成新的计时器

        Scanner scanner = new Scanner(System.in);

        // The input gives the library count, then for each library a name and a title count. Each
        // title follows with its id, copy count and share flag, where "N" means not shared and
        // anything else means shared. Every copy is added separately, so a count of 3 leaves the
        // shelf count for that title at 3.
        int libraryNum = scanner.nextInt();
        for (int i = 1; i <= libraryNum; i++) {
            String name = scanner.next();
            int bookTypeNum = scanner.nextInt();
            Library library = new Library(name);
            //以下for循环用于一个图书馆内部，分别处理书籍数量,并为图书馆添加书籍
            for (int k = 1; k <= bookTypeNum; k++) {
                String string = scanner.next();
                int number = scanner.nextInt();
                String share = scanner.next();
                for (int j = 1; j <= number; j++) {
                    if (share.equals("N")) {
                        library.addBook(new Book(string, false, name));
                    } else {
                        library.addBook(new Book(string, true, name));
                    }
                }
            }

            librarys.add(library);
        }
        //根据输入建立图书馆，并为图书馆加入书

        int requestNumber = scanner.nextInt();
        // Consumes the rest of the count line so the first nextLine call returns a request and not
        // an empty string.
        scanner.nextLine();
        for (int i = 1; i <= requestNumber; i++) {
            String input = scanner.nextLine();
            inputs.add(input);
        }
        //录入每个时间段的学生动作

        done();
    }
    //Main函数中进行输入信息的录入，其中将各时间段的动作存储在inputs中

    /**
     * 对每个图书馆的预约进行超时统计
     */
    private static void clearReserveTime() {
        for (int i = 0; i < librarys.size(); i++) {
            librarys.get(i).clearReserveTime();
        }
    }

    /**
     * 每个图书馆购入新书
     */
    private static void buyBooks() {
        for (int i = 0; i < librarys.size(); i++) {
            librarys.get(i).buyTheBook();
        }
    }

    /**
     * 每个图书馆按照图书归还情况对书籍存货进行整理
     */
    private static void neatenBook() {
        System.out.println(Timer.getTime() + "arranging librarian arranged all the books");

        for (int i = 0; i < librarys.size(); i++) {
            librarys.get(i).neatenBook();
        }
    }


    /**
     * 用学生的学校信息确认其对应的图书馆
     *
     * @param student 要确认图书馆的学生
     * @return 返回这个学生对应图书馆
     */
    private static Library findStudentLibrary(Student student) {
        for (int i = 0; i < librarys.size(); i++) {
            if (librarys.get(i).toString().equals(student.getSchool())) {
                return librarys.get(i);
            }
        }
        // An unknown school gets a fresh library named "default" that is stored nowhere, so
        // actions routed to it reach no listed library.
        return new Library();
    }

    /*
     * 本函数为系统模拟的实现函数
     * 每个循环进行一次时间段的推移
     * 本函数每个时间段进行三种活动，第一种为学生的动作，第二种为跨校借阅的处理，第三种为购置书籍和整理书籍
     */
    private static void done() {
        int counter = 0;
        int days = 0;
        while (!Timer.isEnd()) {
            // Stops once all request lines are used; the day that used the last line still
            // finishes its cross-school and collection steps first.
            if (counter == inputs.size()) return;

            dispatchInterBook();

            // days starts at 0, so buying and arranging run on days 0, 3, 6 and so on, before that
            // day's student actions.
            if (days % 3 == 0) {
                buyBooks();
                neatenBook();
                //每三个时间段进行一次购书和整理
            }

            if (counter < inputs.size()) {
                //若未进行完全部输入，处理当前时间段的动作
                String[] strings = inputs.get(counter).split(" ");
                // Timer.getTime carries a trailing space, hence the appended space. All
                // consecutive lines dated today are handled, and the loop stops at the first line
                // with another date.
                while (Timer.getTime().equals(strings[0] + " ")) {
                    //若此时间段有学生动作
                    studentsMove(strings);
                    counter++;
                    if (counter >= inputs.size()) break;
                    strings = inputs.get(counter).split(" ");
                }
            }
            //先进行学生动作处理的时候，层次为时间--学生--图书馆--人员--书籍

            dealInterSchoolRequest();
            // Collection runs last, so copies of other schools refused or returned today are sent
            // home before a later arrangement could shelve them here.
            getCollection();

            days++;
            // Reservation time is counted only after the day has advanced.
            Timer.dayPass();
            clearReserveTime();
            //进行时间段的推移，并为预约的超时加一
        }
    }


    /**
     * 本函数为该时间段的学生动作分类调用一次处理
     *
     * @param strings 这次时间段为此学生的动作信息
     */
    private static void studentsMove(String[] strings) {
        int tag = 0; // 用于判断该学生是否为已经存在的学生
        // Each line splits into date, student, action and book; the book is only a lookup key with
        // no school.
        Student student = new Student(strings[1]);
        Book book = new Book(strings[3]);
        // An existing student object is reused so its state carries over between lines.
        for (Student value : students) {
            if (value.equals(student)) {
                tag = 1;
                student = value;
                break;
            }
        }
        if (tag == 0) {
            students.add(student);
        }
        //建立或获得这个学生的实体，方便下面的函数调用

        if (strings[2].equals("borrowed")) { // 学生借阅书籍的处理流程
            Library library = findStudentLibrary(student);
            // A failed borrow is queued for the cross-school step later the same day.
            boolean success = student.borrowFromSchool(library, book);
            if (!success) {
                interSchoolStudent.add(student);
                interSchoolBook.add(book);
            }
        } else if (strings[2].equals("smeared")) {
            student.destroyBook(book);
        } else if (strings[2].equals("lost")) {
            Library library = findStudentLibrary(student);
            student.lostBook(library, book);
        } else if (strings[2].equals("returned")) {
            Library library = findStudentLibrary(student);
            student.returnBook(library, book);
        }
        //类似上面，识别学生动作是借还损失还是污损书籍，并利用学生的自身函数实现
    }


    /**
     * 本函数进行了跨校借阅请求的处理
     * 若其他图书馆没有可借的这本书籍，则对本校图书馆提出预约或购买请求
     */
    private static void dealInterSchoolRequest() {
        for (int i = 0; i < interSchoolStudent.size(); i++) {
            Student requestStudent = interSchoolStudent.get(i);
            Library library = findStudentLibrary(requestStudent);
            Book requestBook = interSchoolBook.get(i);
            int flag = 0;
            for (int j = 0; j < librarys.size(); j++) {
                // This check does not depend on j, so an ineligible student is skipped for every
                // library and the request falls to the second loop.
                if (!requestStudent.canBorrowTheBook(requestBook)) {
                    continue;
                }
                // The first library with a free shared copy wins. The copy is trucked to the
                // student's library and registered there as a cross-school reservation.
                if (librarys.get(j).haveRestBookForInterSchool(requestBook)) {
                    Book bookToTransmit = librarys.get(j).lendInterBook(requestBook);
                    System.out.println(Timer.getTime() + bookToTransmit + " got transported by purchasing department in " + librarys.get(j));
                    truck.addTransmit(librarys.get(j), bookToTransmit, library);
                    library.registerForInterReserve(requestStudent, requestBook);
                    flag = 1;
                    break;
                    //若其他图书馆存在可跨校借阅的这本书籍，交给校车运送，并在本校图书馆登记跨校预约
                }
            }
            if (flag == 1) {
                interSchoolStudent.remove(i);
                interSchoolBook.remove(i);
                // Stepping back after removal keeps the next request from being skipped.
                i--;
            }
        }

        // 下面的for循环处理未能跨校借到的请求
        for (int i = 0; i < interSchoolStudent.size(); i++) {
            Student requestStudent = interSchoolStudent.get(i);
            // A clone stamped with the student's school, so reservations and purchases are
            // recorded against the home library's titles.
            Book requestBook = interSchoolBook.get(i).clone();
            Library library = findStudentLibrary(requestStudent);
            requestBook.setSchool(library.toString());
            // existTheBook is true even with no copies left, so such titles are reserved. Titles
            // never stocked go to the purchase check, which refuses type A.
            if (library.existTheBook(requestBook)) {
                library.reserveBook(requestStudent, requestBook);
                // 若此时图书馆存有这本书的种类，则直接将其加入预约序列
            } else {
                boolean success = library.reserveBookToBuy(requestStudent, requestBook);
                if (success) {
                    library.addBuyBookRequest(requestStudent, requestBook);
                    // 此时意味着可进行该本书籍购买的预约，将其进行购买
                }
            }
            // Every leftover request is removed here, so a request lasts only for the day it was
            // made.
            interSchoolStudent.remove(i);
            interSchoolBook.remove(i);
            i--;
        }
    }

    /**
     * 将每个图书馆的跨校借阅书籍发给校车
     * 将有跨校预约且图书馆采购有该书籍的书籍发给校车
     */
    private static void dispatchInterBook() {
        // The truck step runs for every library before any library starts its cross-school
        // lending.
        for (Library value : librarys) {
            truck.sendBook(value);
        }
        for (Library library : librarys) {
            library.lentInterBook();
        }
    }

    /**
     * 通过学校的不同获取相应的图书馆
     *
     * @param name 图书馆目标的名字
     * @return 返回的图书馆为目标图书馆
     */
    private static Library getLibrary(String name) {
        for (Library library : librarys) {
            if (library.toString().equals(name)) {
                return library;
            }
        }
        return new Library();
    }

    /**
     * 统一对各个图书馆的跨校借阅的书籍进行回收，将回收的书籍交给校车运送书籍
     */
    private static void getCollection() {
        for (int i = 0; i < librarys.size(); i++) {
            ArrayList<Book> temp = librarys.get(i).collectInterBook();
            for (int j = 0; j < temp.size(); j++) {
                // Each collected copy is addressed to the library named by its school field.
                truck.addTransmit(librarys.get(i), temp.get(j), getLibrary(temp.get(j).getSchool()));
            }
        }
    }

    /**
     * 实现所有学生的借阅账单输出
     */
    public static void showStudent() {
        System.out.println(Timer.getTime());
        for (int i = 0; i < students.size(); i++) {
            students.get(i).showTheBooks();
        }
    }

}

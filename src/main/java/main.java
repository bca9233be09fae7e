public class main {

  /**
   * This takes no String[] args, so the JVM does not use it as an entry point; it builds the
   * sketch and calls run() directly.
   */
  public static void main() {
    SCPhone smartPhone = new SCPhone();
    smartPhone.run();
  }
}

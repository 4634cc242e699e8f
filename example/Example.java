import com.ibm.arithmetic.decimal.daa.DAADecimal;
import com.ibm.arithmetic.decimal.daa.DAAFactory;
import com.ibm.arithmetic.decimal.daa.DAAPrecision;
import com.ibm.arithmetic.decimal.daa.DAAVariable;
import com.ibm.arithmetic.decimal.daa.StringToDAADecimal;
import com.ibm.arithmetic.decimal.edit.EditedPictureException;
import com.ibm.arithmetic.decimal.edit.Formatter;

/**
 * A short tour of the library: decimals, a decimal variable, an edited picture and a statistic.
 * Run after the build with: java -cp target/classes example/Example.java
 */
public class Example {
  public static void main(String[] args) throws EditedPictureException {
    DAAFactory factory = DAAFactory.INSTANCE;
    DAADecimal price = factory.createDecimal("1234.50");
    DAADecimal tax = price.times(factory.createDecimal("0.075")).roundToScale(2);
    DAADecimal total = price.plus(tax);
    System.out.println("price " + price + " + tax " + tax + " = " + total);
    System.out.println("total / 3 = " + total.dividedBy(factory.createDecimal(3), 2, true));

    // A PIC S9(5)V99 variable: each result is kept within 5 whole digits and 2 decimals.
    DAAVariable balance = new DAAVariable(new DAAPrecision(7, 2, true), total);
    balance.multiplyRounded(factory.createDecimal("1.015"));
    System.out.println("balance after 1.5% interest: " + balance.get());

    Formatter money = Formatter.fromString("$$$,$$9.99");
    System.out.println("formatted with $$$,$$9.99: [" + balance.get().format(money) + "]");

    DAADecimal fromCobol = (DAADecimal) StringToDAADecimal.INSTANCE.convert("   42.10 ");
    System.out.println("converted \"   42.10 \": " + fromCobol);
    System.out.println("mean of 42.10, 1234.50 and 7: "
        + factory.mean(new DAADecimal[] {fromCobol, price, factory.createDecimal(7)}).roundToScale(2));
  }
}

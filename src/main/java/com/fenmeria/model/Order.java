/*
 * Models an order as serializable data: its discount, tax, payments, line items (each with option
 * and product entries) and edit history. Each value type has a fluent builder whose setters store
 * a value and return the same builder, and whose build() passes the builder to a constructor that
 * copies every field across; lists, dates and nested objects are shared by reference, not copied.
 * Lombok generates most accessors. The hand-written getPaymentType and getDetail turn numeric
 * codes into display text from Constants and AppData, then write that text back into their own
 * field, so later reads of that field see the resolved text. Order.clone returns a copy with its
 * own item list, holding copied items.
 */
package com.fenmeria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lombok generates a getter and setter for each instance field, including modifiedTime at the end
 * of the class; the static log and serialVersionUID get no accessors.
 */
@Getter
@Setter
public class Order implements Serializable, Cloneable {

    /**
     * Being static, the logger belongs to the class and is not part of any instance's serialized
     * state.
     */
    public static final Logger log = LoggerFactory.getLogger(Order.class);

  private static final long serialVersionUID = 1L;
  
  private long id;
  private long userHistoryId;
  private Date created;
  private Date completed;
  private String localIPAddress;
  private String orderNote;
  private int orderState;

  private double totalAmount;
  private int   orderType;
  private int   personCount;
  private long  tableHistoryId;
  private double profit;
  private Date deliveryTime;
  private Discount discount;
  private Tax      tax;

  /**
   * All three lists stay null after the no-argument constructor until a setter or the builder
   * fills them; clone() walks orderItemList, so it must be set before cloning.
   */
  private List<OrderItem> orderItemList;
  private List<Payment>   paymentList;
  private List<EditHistory> editHistoryList;
  private Constants.Action action;

  
  /**
   * Leaves every field at its Java default: 0 for numbers, null for dates, strings, lists,
   * discount, tax and action.
   */
  public Order() {
    
  }

  @Override
  public String toString() {
    // Prints tableHistoryId under the label tableId and leaves out tax and modifiedTime; the
    // discount and the list entries print through their own toString methods.
    return "Order{" +
        "id="                + id +
        ", userHistoryId="   + userHistoryId +
        ", created="         + created +
        ", completed="       + completed +
        ", localIPAddress='" + localIPAddress + '\'' +
        ", orderNote='"      + orderNote + '\'' +
        ", orderState="      + orderState +
        ", totalAmount="     + totalAmount +
        ", orderType="       + orderType +
        ", personCount="     + personCount +
        ", tableId="         + tableHistoryId +
        ", profit="          + profit +
        ", deliveryTime="    + deliveryTime +
        ", discount="        + discount +
        ", orderItemList="   + orderItemList +
        ", paymentList="     + paymentList +
        ", editHistoryList=" + editHistoryList +
        ", action="          + action +
        '}';
  }
  
  /**
   * Collects the values for a Discount; chained calls such as amount(10).reference("r").build()
   * set only what is given, and unset fields stay 0 or null. Amount and percentage are stored
   * independently, and nothing here derives one from the other.
   */
  public static class DiscountBuilder implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    
    double amount;
    double percentage;
    String reference;
    
    /**
     * The compiler picks this overload for double arguments such as 12.5; an int argument such as
     * 10 resolves to the int overload below.
     */
    public DiscountBuilder percentage(double percentage) {
      this.percentage = percentage;
      return this;
    }

    /**
     * Whole percent, as the discount dialog passes it.
     */
    public DiscountBuilder percentage(int percentage) {
      // The int widens to double, so percentage(10) stores 10.0, the same value percentage(10.0)
      // would store.
      this.percentage = percentage;
      return this;
    }
    
    public DiscountBuilder amount(double amount) {
      this.amount = amount;
      return this;
    }

    public DiscountBuilder reference(String reference) {
      this.reference = reference;
      return this;
    }
    
    /**
     * The builder keeps its values after build(), so a second call yields another Discount with
     * equal fields and the same reference String.
     */
    public Discount build() {
      return new Discount(this);
    }
  }
  
  @Getter
  @Setter
  public static class Discount implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    
    double amount;
    double percentage;
    String reference;
    
    /**
     * Leaves amount and percentage at 0 and reference null, for callers that fill the fields
     * through setters.
     */
    public Discount() {
      
    }

    /**
     * Copies all three builder fields; later changes to the builder do not reach this Discount.
     */
    public Discount(DiscountBuilder builder) {
      this.amount     = builder.amount;
      this.percentage = builder.percentage;
      this.reference = builder.reference;
    }

    @Override
    public String toString() {
      return "Discount{" +
          "amount=" + amount +
          ", percentage=" + percentage +
          ", reference='" + reference + '\'' +
          '}';
    }
  }
  
  /**
   * Same pattern as DiscountBuilder: chained setters, unset fields stay 0 or null, and amount and
   * percentage are kept apart, with no computation between them.
   */
  public static class TaxBuilder implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    
    double amount;
    double percentage;
    String taxName;
    
    
    public TaxBuilder amount(double amount) {
      this.amount = amount;
      return this;
    }

    public TaxBuilder percentage(double percentage) {
      this.percentage = percentage;
      return this;
    }

    public TaxBuilder taxName(String taxName) {
      this.taxName = taxName;
      return this;
    }
    
    /**
     * Each call creates a new Tax from the builder's current values, so the builder can be reused.
     */
    public Tax build() {
      return new Tax(this);
    }
  }
  
  @Getter
  @Setter
  public static class Tax implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    
    double amount;
    double percentage;
    String taxName;
    
    public Tax() {
      
    }

    /**
     * Copies amount, percentage and taxName from the builder.
     */
    public Tax(TaxBuilder builder) {
      this.amount     = builder.amount;
      this.percentage = builder.percentage;
      this.taxName   = builder.taxName;
    }

    @Override
    public String toString() {
      return "Tax{" +
          "amount=" + amount +
          ", percentage=" + percentage +
          ", taxName='" + taxName + '\'' +
          '}';
    }
  }
  
  /**
   * Collects payment values; the paymentType set here is only the fallback text, since
   * Payment.getPaymentType replaces it whenever the code matches a built-in or configured type.
   */
  public static class PaymentBuilder implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    
    long   id;
    long   orderId;
    long   paymentTypeCode;
    String paymentType;
    double  amount;
    String userName;
    
    public PaymentBuilder id(long id) {
      this.id = id;
      return this;
    }

    public PaymentBuilder orderId(long orderId) {
      this.orderId = orderId;
      return this;
    }

    public PaymentBuilder paymentTypeCode(long paymentTypeCode) {
      this.paymentTypeCode = paymentTypeCode;
      return this;
    }

    public PaymentBuilder paymentType(String paymentType) {
      this.paymentType = paymentType;
      return this;
    }

    public PaymentBuilder amount(double amount) {
      this.amount = amount;
      return this;
    }

    public PaymentBuilder userName(String userName) {
      this.userName = userName;
      return this;
    }
    
    public Payment build() {
      return new Payment(this);
    }
  }
  
  @Getter
  public static class Payment implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    
    long   id;
    long   orderId;
    long   paymentTypeCode;
    String paymentType;
    double  amount;
    String userName;
    
    public Payment() {
      
    }

    // Built-in codes map to fixed descriptions; configured payment types override them by id
    public String getPaymentType() {
      // The three built-in checks are exclusive else-ifs, but the configured-type loop still runs
      // afterwards whatever they found. A code matching neither the built-ins nor any configured
      // id returns whatever paymentType already holds, such as the builder value or null.
      if(getPaymentTypeCode() == Constants.PaymentTypeCode.CASH.getCode()) {
        paymentType = Constants.PaymentType.CASH.getDescription();
      }else if(getPaymentTypeCode() == Constants.PaymentTypeCode.CREDIT_CARD.getCode()) {
        paymentType = Constants.PaymentType.CREDIT_CARD.getDescription();
      }
      else if(getPaymentTypeCode() == Constants.PaymentTypeCode.LENDING.getCode()) {
        paymentType = Constants.PaymentType.LENDING.getDescription();
      }
      
      // The loop has no break, so the last entry with a matching id decides; entries (id 3, "A")
      // then (id 3, "B") yield "B". AppData.paymentTypeList is read on each call, so the result
      // follows whatever list is loaded at that moment.
      for (Payment_Type type : AppData.paymentTypeList) {
        if(getPaymentTypeCode() == type.getId()) {
          paymentType = type.getName();
        }
      }
      
      // The resolved text has also been written into the field, so toString after a call prints
      // the resolved name, while before the first call it prints the builder value.
      return paymentType;
    }

    @Override
    public String toString() {
      // Reads paymentType straight from the field without resolving the code, so its output
      // depends on whether getPaymentType has run.
      return "Payment{" +
          "id="                + id +
          ", orderId="         + orderId +
          ", paymentTypeCode=" + paymentTypeCode +
          ", paymentType='"    + paymentType + '\'' +
          ", amount="          + amount +
          ", userName='"       + userName + '\'' +
          '}';
    }

    /**
     * Copies all six builder fields, including the fallback paymentType text.
     */
    public Payment(PaymentBuilder builder) {
      this.id              = builder.id;
      this.orderId         = builder.orderId;
      this.paymentTypeCode = builder.paymentTypeCode;
      this.paymentType     = builder.paymentType;
      this.amount          = builder.amount;
      this.userName = builder.userName;
    }
  }
  
  /**
   * Its private fields are read directly by the OrderItem constructor, which Java allows because
   * both classes are nested in the same top-level class.
   */
  public static class OrderItemBuilder implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    
    private long   orderItemId;
    private long   orderId;
    private long   itemId;
    private int    quantity;
    private double profit;
    private int    printable;
    private String productOrigin;
    private int    ikram;
    private int    zayi;
    private int    position;
    private Date completed;
    private int paidQuantity;
    private int readyQuantity;
    
    /**
     * Lists are kept by reference, so the built item shares them with whoever passed them in.
     */
    private List<OrderItem.OrderItemOption>  orderItemOptionList;
    private List<OrderItem.OrderItemProduct> orderItemProductList;
    private int type;
    private long itemHistoryId;
    
    public OrderItemBuilder orderItemOptionList(List<OrderItem.OrderItemOption> orderItemOptionList) {
      this.orderItemOptionList = orderItemOptionList;
      return this;
    }
    
    public OrderItemBuilder orderItemProductList(List<OrderItem.OrderItemProduct> orderItemProductList) {
      this.orderItemProductList = orderItemProductList;
      return this;
    }
    
    public OrderItemBuilder position(int position) {
      this.position = position;
      return this;
    }

    public OrderItemBuilder zayi(int zayi) {
      this.zayi = zayi;
      return this;
    }

    public OrderItemBuilder ikram(int ikram) {
      this.ikram = ikram;
      return this;
    }
    
    public OrderItemBuilder productOrigin(String productOrigin) {
      this.productOrigin = productOrigin;
      return this;
    }
    
    public OrderItemBuilder readyQuantity(int readyQuantity) {
      this.readyQuantity = readyQuantity;
      return this;
    }
    
    public OrderItemBuilder paidQuantity(int paidQuantity) {
      this.paidQuantity = paidQuantity;
      return this;
    }
    
    public OrderItemBuilder completed(Date completed) {
      this.completed = completed;
      return this;
    }

    public OrderItemBuilder printable(int printable) {
      this.printable = printable;
      return this;
    }

    public OrderItemBuilder profit(double profit) {
      this.profit = profit;
      return this;
    }

    public OrderItemBuilder quantity(int quantity) {
      this.quantity = quantity;
      return this;
    }

    public OrderItemBuilder itemId(long itemId) {
      this.itemId = itemId;
      return this;
    }

    public OrderItemBuilder orderId(long orderId) {
      this.orderId = orderId;
      return this;
    }

    /**
     * Writes the same field as id(long); with id(5) followed by orderItemId(7) the built item gets
     * 7, since the last call wins.
     */
    public OrderItemBuilder orderItemId(long orderMealId) {
      this.orderItemId = orderMealId;
      return this;
    }

    /**
     * The item's own id, the same field that orderItemId sets.
     */
    public OrderItemBuilder id(long id) {
      this.orderItemId = id;
      return this;
    }
    
    public OrderItemBuilder type(int type) {
      this.type = type;
      return this;
    }
    
    public OrderItemBuilder itemHistoryId(long itemHistoryId) {
      this.itemHistoryId = itemHistoryId;
      return this;
    }
    
    /**
     * Each call creates a new OrderItem, but the option and product lists of every built item are
     * the builder's own list objects.
     */
    public OrderItem build() {
      return new OrderItem(this);
    }
  }

  @Getter
  @Setter
  public static class OrderItem implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    private long   orderItemId;
    private long   orderId;
    private long   itemId;
    private int    quantity;
    private double profit;
    private int    printable;
    private String productOrigin;
    private int    ikram;
    private int    zayi;
    private int    position;
    private Date completed;
    private int paidQuantity;
    private int readyQuantity;
    private int type;
    private long itemHistoryId;
    
    private List<OrderItemOption>  orderItemOptionList;
    private List<OrderItemProduct> orderItemProductList;
    // Set when the kitchen confirms the item; not stored in the database.
    private boolean printed;

    /**
     * Leaves ids and counts at 0, the lists and dates null, and printed false.
     */
    public OrderItem() {
      
    }

    /**
     * The printed flag is not taken from the builder, so it starts false on every built item.
     */
    public OrderItem(OrderItemBuilder builder) {
      this.orderId              = builder.orderId;
      this.orderItemId          = builder.orderItemId;
      this.itemId               = builder.itemId;
      this.quantity             = builder.quantity;
      this.completed            = builder.completed;
      this.printable            = builder.printable;
      this.productOrigin        = builder.productOrigin;
      this.ikram                = builder.ikram;
      this.zayi                 = builder.zayi;
      this.position             = builder.position;
      this.profit               = builder.profit;
      this.paidQuantity         = builder.paidQuantity;
      this.readyQuantity        = builder.readyQuantity;
      this.orderItemOptionList  = builder.orderItemOptionList;
      this.orderItemProductList = builder.orderItemProductList;
      this.type = builder.type;
      this.itemHistoryId = builder.itemHistoryId;
    }

    /**
     * Shallow copy: the primitive fields are duplicated, but both copies share the same option
     * list, product list and completed Date, so adding an option through one item shows in the
     * other.
     */
    @Override
    public OrderItem clone() {
      try {
        // The class implements Cloneable, so super.clone() does not throw here, and the catch
        // block is unreachable.
        return (OrderItem) super.clone();
      } catch (CloneNotSupportedException e) {
        throw new AssertionError();
      }
    }

    @Override
    public String toString() {
      // Labels orderItemId as orderMealId and leaves out type, itemHistoryId, the product list and
      // printed.
      return "OrderItem{" +
          "orderMealId="     + orderItemId +
          ", orderId="       + orderId +
          ", itemId="        + itemId +
          ", quantity="      + quantity +
          ", completed="     + completed + 
          ", printable="     + printable +
          ", ikram="         + ikram +
          ", zayi="          + zayi + 
          ", position="      + position +
          ", profit="        + profit + 
          ", paidQuantity="  + paidQuantity +
          ", readyQuantity=" + readyQuantity +
          ", productOrigin='" + productOrigin + '\'' +
          ", orderItemOptionList=" + orderItemOptionList +
          '}';
    }

    /**
     * Collects values for one product entry of an item; unset ids stay 0 and propItemName stays
     * null.
     */
    public static class OrderItemProductBuilder implements Serializable, Cloneable {
      private static final long serialVersionUID = 1L;
      
      long   id;
      long   orderId;
      long   orderItemId;
      long   mealId;
      double extraPrice;
      int    position;
      int    propType;
      long   propItemId;
      long   mealHistoryId;
      String propItemName;
      
      public OrderItemProductBuilder id(long id) {
        this.id = id;
        return this;
      }

      public OrderItemProductBuilder propItemName(String propItemName) {
        this.propItemName = propItemName;
        return this;
      }
      
      public OrderItemProductBuilder mealHistoryId(long mealHistoryId) {
        this.mealHistoryId = mealHistoryId;
        return this;
      }
      
      public OrderItemProductBuilder orderId(long orderId) {
        this.orderId = orderId;
        return this;
      }

      public OrderItemProductBuilder orderItemId(long orderItemId) {
        this.orderItemId = orderItemId;
        return this;
      }

      public OrderItemProductBuilder mealId(long mealId) {
        this.mealId = mealId;
        return this;
      }

      public OrderItemProductBuilder extraPrice(double extraPrice) {
        this.extraPrice = extraPrice;
        return this;
      }

      public OrderItemProductBuilder position(int position) {
        this.position = position;
        return this;
      }

      public OrderItemProductBuilder propType(int propType) {
        this.propType = propType;
        return this;
      }

      public OrderItemProductBuilder propItemId(long propItemId) {
        this.propItemId = propItemId;
        return this;
      }

      /**
       * Each call creates a new OrderItemProduct from the builder's current values.
       */
      public OrderItemProduct build() {
        return new OrderItemProduct(this);
      }
    }
    
    @Getter
    @Setter
    public static class OrderItemProduct implements Serializable, Cloneable {
      private static final long serialVersionUID = 1L;
      
      long   id;
      long   orderId;
      long   orderItemId;
      long   mealId;
      long   mealHistoryId;
      double extraPrice;
      int    position;
      int    propType;
      long   propItemId;
      String propItemName;

      public OrderItemProduct() {
        
      }

      @Override
      public String toString() {
        // Prints neither id, extraPrice, mealHistoryId nor propItemName, so two entries that
        // differ only in those look the same.
        return "OrderItemProduct{" +
            "orderId="         + orderId +
            ", orderItemId="   + orderItemId +
            ", mealId="        + mealId +
            ", position="      + position +
            ", propType="      + propType + 
            ", propItemId="    + propItemId+
            '}';
      }

      /**
       * Copies all ten builder fields, including mealHistoryId and propItemName.
       */
      public OrderItemProduct(OrderItemProductBuilder builder) {
        this.id             = builder.id;
        this.orderId        = builder.orderId;
        this.orderItemId    = builder.orderItemId;
        this.mealId         = builder.mealId;
        this.extraPrice     = builder.extraPrice;
        this.position       = builder.position;
        this.propType       = builder.propType;
        this.propItemId     = builder.propItemId;
        this.mealHistoryId  = builder.mealHistoryId;
        this.propItemName   = builder.propItemName;
      }
    }

    /**
     * Collects values for one option entry of an item; id and propItemName are package-private
     * here while the rest are private, but the OrderItemOption constructor reads all of them.
     */
    public static class OrderItemOptionBuilder implements Serializable, Cloneable {
      private static final long serialVersionUID = 1L;
      
      long   id;
      private long orderId;
      private long orderItemId;
      private String propName;
      String propItemName;
      private int    propQuantity;
      private int priceable;
      private double propPrice;
      private int    position;
      private int    propType;
      private long   propItemId;
      
      public OrderItemOptionBuilder id(long id) {
        this.id = id;
        return this;
      }

      public OrderItemOptionBuilder orderId(long orderId) {
        this.orderId = orderId;
        return this;
      }

      public OrderItemOptionBuilder orderItemId(long orderItemId) {
        this.orderItemId = orderItemId;
        return this;
      }

      public OrderItemOptionBuilder propName(String propName) {
        this.propName = propName;
        return this;
      }

      public OrderItemOptionBuilder propQuantity(int propQuantity) {
        this.propQuantity = propQuantity;
        return this;
      }

      public OrderItemOptionBuilder priceable(int priceable) {
        this.priceable = priceable;
        return this;
      }

      public OrderItemOptionBuilder propPrice(double propPrice) {
        this.propPrice = propPrice;
        return this;
      }

      public OrderItemOptionBuilder position(int position) {
        this.position = position;
        return this;
      }

      public OrderItemOptionBuilder propType(int propType) {
        this.propType = propType;
        return this;
      }

      public OrderItemOptionBuilder propItemId(long propItemId) {
        this.propItemId = propItemId;
        return this;
      }

      public OrderItemOptionBuilder propItemName(String propItemName) {
        this.propItemName = propItemName;
        return this;
      }

      public OrderItemOption build() {
        return new OrderItemOption(this);
      }
    }

    @Getter
    @Setter
    public static class OrderItemOption implements Serializable, Cloneable {
      private static final long serialVersionUID = 1L;

      long   id;
      long   orderId;
      long   orderItemId;
      String propName;
      int    propQuantity;
      int priceable;
      double propPrice;
      int    position;
      int    propType;
      long   propItemId;
      String propItemName;

      /**
       * Leaves every field at 0 or null for setter-based filling.
       */
      public OrderItemOption() {

      }

      /**
       * The option's own name; propItemName is the name of the property that it belongs to.
       */
      public String getItemName() {
        // Lombok also generates getPropName, so both getters return this same field.
        return propName;
      }

      @Override
      public String toString() {
        // Prints neither id nor propItemName.
        return "OrderItemOption{" +
            "orderId="              + orderId +
            ", orderItemId="        + orderItemId +
            ", propName='"          + propName + '\'' +
            ", propQuantity="       + propQuantity +
            ", priceable="          + priceable +
            ", propPrice="          + propPrice +
            ", position="           + position +
            ", propType="           + propType +
            ", propItemId="         + propItemId +
            '}';
      }

      /**
       * Copies all eleven builder fields.
       */
      public OrderItemOption(OrderItemOptionBuilder builder) {
        this.id              = builder.id;
        this.orderId           = builder.orderId;
        this.orderItemId       = builder.orderItemId;
        this.propName          = builder.propName;
        this.propQuantity      = builder.propQuantity;
        this.priceable          = builder.priceable;
        this.propPrice         = builder.propPrice;
        this.position          = builder.position;
        this.propType          = builder.propType;
        this.propItemId        = builder.propItemId;
        this.propItemName        = builder.propItemName;
      }
    }
  }

  /**
   * Implements Serializable but not Cloneable, unlike the other builders here.
   */
  public static class EditHistoryBuilder implements Serializable {
    private static final long serialVersionUID = 1L;
    
    private long orderId;
    private long id;
    private long userHistoryId;
    private int actionId;
    private String detail;
    private Date   completed;
    private int detailCode;
    
    /**
     * Builder fields start at 0 or null; detailCode 0 stays the code unless set.
     */
    public EditHistoryBuilder id(long id) {
      this.id = id;
      return this;
    }

    public EditHistoryBuilder orderId(long orderId) {
      this.orderId = orderId;
      return this;
    }

    public EditHistoryBuilder userHistoryId(long userHistoryId) {
      this.userHistoryId = userHistoryId;
      return this;
    }

    public EditHistoryBuilder actionId(int actionId) {
      this.actionId = actionId;
      return this;
    }

    public EditHistoryBuilder detail(String detail) {
      this.detail = detail;
      return this;
    }

    public EditHistoryBuilder detailCode(int detailCode) {
      this.detailCode = detailCode;
      return this;
    }

    public EditHistoryBuilder completed(Date completed) {
      this.completed = completed;
      return this;
    }

    /**
     * Each call creates a new EditHistory from the current builder values.
     */
    public EditHistory build() {
      return new EditHistory(this);
    }
  }

  @Getter
  @Setter
  public static class EditHistory implements Serializable {
    private static final long serialVersionUID = 1L;

    private long orderId;
    private long id;
    private long userHistoryId;
    private int actionId;
    private String detail;
    private Date   completed;
    private int detailCode;

    public EditHistory() {
      
    }
    
    // Known detail codes replace the stored detail with their description
    public String getDetail() {
      
      // The else-if chain stops at the first matching code, so only one description is applied per
      // call. A code matching no constant returns the stored detail unchanged, and a text set with
      // setDetail survives only while the code matches none of them.
      if(getDetailCode() == Constants.OrderDetailCode.ORDER_COMPLETED.getCode()) {
        detail = Constants.OrderDetail.ORDER_COMPLETED.getDescription();
      }else if(getDetailCode()==Constants.OrderDetailCode.ORDERING.getCode()) {
        detail = Constants.OrderDetail.ORDERING.getDescription();
      }else if(getDetailCode()==Constants.OrderDetailCode.EDITED.getCode()) {
        detail = Constants.OrderDetail.EDITED.getDescription();
      }else if(getDetailCode()==Constants.OrderDetailCode.DELETED.getCode()) {
        detail = Constants.OrderDetail.DELETED.getDescription();
      }else if(getDetailCode()==Constants.OrderDetailCode.MERGE.getCode()) {
        detail = Constants.OrderDetail.MERGED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.LINKED.getCode()) {
    	  detail = Constants.OrderDetail.LINKED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.ACCEPTED.getCode()) {
    	  detail = Constants.OrderDetail.ACCEPTED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.REJECTED.getCode()) {
    	  detail = Constants.OrderDetail.REJECTED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.PREPARING.getCode()) {
    	  detail = Constants.OrderDetail.PREPARING.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.ONDELIVERY.getCode()) {
    	  detail = Constants.OrderDetail.ONDELIVERY.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.DELIVIRED.getCode()) {
    	  detail = Constants.OrderDetail.DELIVIRED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.ORDER_CREATED.getCode()) {
    	  detail = Constants.OrderDetail.ORDER_CREATED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.ORDER_ADDED.getCode()) {
    	  detail = Constants.OrderDetail.ORDER_ADDED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.ASK_BILL.getCode()) {
    	  detail = Constants.OrderDetail.ASK_BILL.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.IKRAM_ADDED.getCode()) {
        detail = Constants.OrderDetail.IKRAM_ADDED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.IKRAM_EDITED.getCode()) {
        detail = Constants.OrderDetail.IKRAM_EDITED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.ZAYI_ADDED.getCode()) {
        detail = Constants.OrderDetail.ZAYI_ADDED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.ZAYI_EDITED.getCode()) {
        detail = Constants.OrderDetail.ZAYI_EDITED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.DISCOUNT_ADDED.getCode()) {
        detail = Constants.OrderDetail.DISCOUNT_ADDED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.DISCOUNT_EDITED.getCode()) {
        detail = Constants.OrderDetail.DISCOUNT_EDITED.getDescription();
      }
      else if(getDetailCode()==Constants.OrderDetailCode.DISCOUNT_REMOVED.getCode()) {
        detail = Constants.OrderDetail.DISCOUNT_REMOVED.getDescription();
      }else if(getDetailCode()==Constants.OrderDetailCode.SCHEDULED_AS_LENDING.getCode()) {
        detail = Constants.OrderDetail.SCHEDULED_AS_LENDING.getDescription();
      }else if(getDetailCode()==Constants.OrderDetailCode.LENDING_PAID.getCode()) {
        detail = Constants.OrderDetail.LENDING_PAID.getDescription();
      }else if(getDetailCode()==Constants.OrderDetailCode.PARTIAL_PAID.getCode()) {
        detail = Constants.OrderDetail.PARTIAL_PAID.getDescription();
      }
      
      // The chosen description has been stored into detail, so toString and serialization after
      // this call carry the translated text.
      return detail;
    }

    /**
     * Copies all seven builder fields; detail here is the raw stored text until getDetail runs.
     */
    public EditHistory(EditHistoryBuilder builder) {
      this.id              = builder.id;
      this.orderId         = builder.orderId;
      this.userHistoryId   = builder.userHistoryId;
      this.actionId        = builder.actionId;
      this.detail          = builder.detail;
      this.completed       = builder.completed;
      this.detailCode      = builder.detailCode;
    }

    @Override
    public String toString() {
      // Reads the field directly, so it shows translated text only after getDetail has run;
      // userHistoryId is printed as userId, and id is left out.
      return "EditHistory{" +
            "orderId="   + orderId +
            ", userId="  + userHistoryId +
            ", actionId=" + actionId +
            ", detail='"  + detail + '\'' +
            ", completed="  + completed+
            ", detailCode=" + detailCode +
            '}';
      }
  }
  
  // Deep-copies the order item list; the other fields are shared with the original
  @Override
  public Order clone() {
    // Requires orderItemList to be non-null, since the for-each loop throws a NullPointerException
    // on null. Each item is copied by OrderItem.clone, which is itself shallow, so the copies
    // still share their option and product lists with the originals.
    try {
      Order clone = (Order) super.clone();
      // Always a new ArrayList, whatever list type the original held, so adding or removing items
      // in the copy leaves the original list unchanged.
      List<OrderItem> clonedOrderList = new ArrayList<>();
      for (OrderItem orderItem: clone.getOrderItemList()) {
    	  clonedOrderList.add(orderItem.clone());
      }
      clone.setOrderItemList(clonedOrderList);
      return clone;
    } catch (CloneNotSupportedException e) {
      // Order implements Cloneable, so super.clone() does not throw here; the wrapper only
      // satisfies the checked exception.
      throw new RuntimeException("Clone not supported", e);
    }
  }
  
  /**
   * Copies each builder field by reference; modifiedTime is not set here, so it stays 0 until its
   * setter runs.
   */
  public Order(OrderBuilder builder) {
    this.id                = builder.id;
    this.userHistoryId     = builder.userHistoryId;
    this.created           = builder.created;
    this.completed         = builder.completed;
    this.localIPAddress    = builder.localIPAddress;
    this.orderNote         = builder.orderNote;
    this.orderState        = builder.orderState;
    this.totalAmount       = builder.totalAmount;
    this.orderType         = builder.orderType;
    this.personCount       = builder.personCount;
    this.tableHistoryId    = builder.tableHistoryId;
    this.profit            = builder.profit;
    this.deliveryTime      = builder.deliveryTime;
    this.discount          = builder.discount;
    this.tax               = builder.tax;
    this.orderItemList     = builder.orderItemList;
    this.paymentList       = builder.paymentList;
    this.editHistoryList   = builder.editHistoryList;
    this.action            = builder.action;
  }

  /**
   * Change time of the cloud copy in epoch millis, as read back from the cloud store.
   */
  private long modifiedTime;
}

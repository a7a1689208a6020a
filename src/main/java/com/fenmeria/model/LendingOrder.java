/*
 * Links a customer history entry to an order, together with a debt amount, an integer state and a
 * cloud change time, all held as plain serializable fields.
 */
package com.fenmeria.model;

import java.io.Serializable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LendingOrder implements Serializable, Cloneable {

  /**
   * A fixed serialVersionUID lets serialized copies be read back as long as field changes stay
   * compatible.
   */
  private static final long serialVersionUID = 1L;
  public final static Logger log = LoggerFactory.getLogger(LendingOrder.class);

  private long id;
  private long orderId;
  private long customerHistoryId;
  private int state;
  private double debt;

  /**
   * The no-arg constructor leaves every field at zero, modifiedTime included.
   */
  public LendingOrder() {
    super();
  }

  public long getCustomerHistoryId() {
    return customerHistoryId;
  }

  public double getDebt() {
    return debt;
  }

  public long getId() {
    return id;
  }

  public long getOrderId() {
    return orderId;
  }

  public int getState() {
    return state;
  }

  public void setCustomerHistoryId(long customerHistoryId) {
    this.customerHistoryId = customerHistoryId;
  }

  public void setDebt(double debt) {
    this.debt = debt;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setOrderId(long orderId) {
    this.orderId = orderId;
  }

  public void setState(int state) {
    this.state = state;
  }

  /**
   * The output labels customerHistoryId as customerId and leaves out debt and modifiedTime.
   */
  @Override
  public String toString() {
    return "LendingOrder{" +
        "id=" + id +
        ", orderId=" + orderId +
        ", customerId=" + customerHistoryId +
        ", state=" + state +
        '}';
  }

  /**
   * Arguments run id, customerHistoryId, orderId, state, debt, so the two long ids come in a
   * different order from the field declarations, and swapping them still compiles.
   */
  public LendingOrder(long id, long customerHistoryId, long orderId, int state,
                      double debt) {
    super();
    this.id = id;
    this.orderId = orderId;
    this.customerHistoryId = customerHistoryId;
    this.state = state;
    this.debt = debt;
  }

    /**
     * Change time of the cloud copy in epoch millis, as read back from the cloud store.
     */
    private long modifiedTime;

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}

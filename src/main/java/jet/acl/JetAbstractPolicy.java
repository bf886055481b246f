package jet.acl;

import java.util.Enumeration;

import jet.controls.JetObject;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;

/**
 * Jet Policy抽象类。
 */

public abstract class JetAbstractPolicy extends JetObject implements JPolicy {
  /**
   * Mode value set by setDetail: the policy's effect is then given by its column list together
   * with the denied flag.
   */
  public static final String DETAIL_STR = "";

  /**
   * Mode value for allow-all or deny-all; with it the column list is cleared and only the denied
   * flag decides the result.
   */
  public static final String ALL_STR = "ALL";

  /**
   * 设置是否将Policy写到JPermissionImpl
   * @param individual
   */
  public abstract void setIndividual(boolean individual);

  /**
   * 求和一个枚举对象的JPolicy
   *
   * @param table
   *            Enumeration
   * @throws JPolicyLinkException
   * @return JPolicy
   */
  public abstract JPolicy unionJPolicies(Enumeration table) throws
      JPolicyLinkException;

  /**
   * 指示是否需要将Policy写到JPermissionImpl
   * @return boolean
   */
  public abstract boolean isIndividual();

  /**
   * 求交一个枚举对象的JPolicy
   *
   * @param table
   *            Enumeration
   * @throws JPolicyLinkException
   * @return JPolicy
   */
  public abstract JPolicy intersectJPolicies(Enumeration table) throws
      JPolicyLinkException;

  /**
   * 求和两个JPolicy
   *
   * @param policy
   *            JPolicy
   * @throws JPolicyLinkException
   * @return JPolicy
   */
  public abstract JPolicy union(JPolicy policy) throws JPolicyLinkException;

  /**
   * Object的Clone
   * @return Object
   */
  public abstract Object clone();

  /**
   * 求交两个JPolicy
   *
   * @param policy
   *            JPolicy
   * @throws JPolicyLinkException
   * @return JPolicy
   */
  public abstract JPolicy intersect(JPolicy policy) throws JPolicyLinkException;
}

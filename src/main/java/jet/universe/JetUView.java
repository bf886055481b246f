package jet.universe;

public class JetUView extends JetUTableView
{
	/**
	 * <p>
	 * テーブルタイプをビューに設定します。
	 * </p>
	 * <p>
	 * コンストラクタの代替機能です。
	 * </p>
	 */
	protected void initialize()
	{
		// The superclass setup runs first so it cannot overwrite the table type set here.
		super.initialize();
		tableType.set(new Integer(TYPE_VIEW));
	}

	/**
	 * <B>概要：</B><BR>
	 * 各リソースのID文字列を返します。
	 *
	 * @return	インスタンスのプレフィックス
	 */
	public String getInstancePrefix()
	{
		return "UView";
	}
}

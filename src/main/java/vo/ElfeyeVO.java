package vo;

public class ElfeyeVO {
	public static final String TAG = "ElfeyeVO";
	private int id;
	private String elfeye_id;
	private String elfeye_pwd;
	private String name;
	private String screenshot;
	private int uid;
	private int rid;
	
	/**
	 * Fills only the id and password; name and screenshot stay null and the int fields stay 0.
	 */
	public ElfeyeVO() {
		elfeye_id = "No_id";
		elfeye_pwd = "";
	}
	
	/**
	 * Stores every argument as given, without checks or defaults.
	 */
	public ElfeyeVO(int id, String elfeye_id, String elfeye_pwd, String name, String screenshot, int uid, int rid) {
		super();
		this.id = id;
		this.elfeye_id =elfeye_id;
		this.elfeye_pwd =elfeye_pwd;

		this.name = name;
		this.screenshot = screenshot;
		this.uid = uid;
		this.rid = rid;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public String getName(){
		return this.name;
	}
	
	public String getElfeye_id(){
		return this.elfeye_id;
	}

	public String getElfeye_pwd(){
		return this.elfeye_pwd;
	}	

	public String getScreenshot()
	{
		return this.screenshot;
	}
	public void setScreenshot(String shot)
	{
		this.screenshot = shot;
	}	
	
	
	
	
}

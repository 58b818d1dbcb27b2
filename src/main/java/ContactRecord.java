public final class ContactRecord
{
  /**
   * A fresh record starts with ID 1; RecordManager.add replaces it with the store's next record
   * ID.
   */
  private int id = 1;
  private String name = "";
  private byte sex = 0;
  private int age = 25;
  private String city = "";
  private boolean photo = false;
  private boolean diary = false;

  /* Default constructor */
  public ContactRecord()
  {
    //NOP
  }

  /* Constructor */
  public ContactRecord(int id_, String name_, byte sex_,
                       int age_, String city_, boolean photo_,
                       boolean diary_)
  {
    // Strings are stored as given; a null name or city is kept as null.
    id = id_;    
    name = name_;
    sex = sex_;
    age = age_;
    city = city_;
    photo = photo_;
    diary = diary_;
  }

  /* Change ID */
  public final void setId(int id_)
  {
    id = id_;
  }

  /* Getters */
  public final int getId() { return id; }
  public final String getName() { return name; }
  public final byte getSex() { return sex; }
  public final int getAge() { return age; }
  public final String getCity() { return city; }
  public final boolean hasPhoto() { return photo; }
  public final boolean hasDiary() { return diary; }
}

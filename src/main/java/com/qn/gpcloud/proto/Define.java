package com.qn.gpcloud.proto;

/**
 * Holds the shared enums used across the proto messages. The private constructor stops anyone from
 * creating an instance.
 */
public final class Define {
  private Define() {}
  /**
   * Has an empty body because no extensions are declared here, so calling it leaves the registry
   * unchanged.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  /**
   * Protobuf enum {@code ErrorCode}
   */
  public enum ErrorCode
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>DEFAULT = 0;</code>
     */
    DEFAULT(0),
    /**
     * <code>SUCCESS = 1;</code>
     */
    SUCCESS(1),
    /**
     * <code>FAIL = 2;</code>
     */
    FAIL(2),
    /**
     * <pre>
     * 表单无效
     * </pre>
     *
     * <code>FORM_INVALID = 3;</code>
     */
    FORM_INVALID(3),
    /**
     * <pre>
     * 用户已存在
     * </pre>
     *
     * <code>USER_EXISTED = 4;</code>
     */
    USER_EXISTED(4),
    /**
     * <pre>
     * 用户不存在
     * </pre>
     *
     * <code>USER_NOT_EXISTED = 5;</code>
     */
    USER_NOT_EXISTED(5),
    /**
     * <pre>
     * 没有登陆
     * </pre>
     *
     * <code>NOT_LOGIN = 6;</code>
     */
    NOT_LOGIN(6),
    /**
     * <pre>
     * 记录已存在
     * </pre>
     *
     * <code>RECORD_EXISTED = 7;</code>
     */
    RECORD_EXISTED(7),
    /**
     * <pre>
     * 记录不存在
     * </pre>
     *
     * <code>RECORD_NOT_EXISTED = 8;</code>
     */
    RECORD_NOT_EXISTED(8),
    /**
     * <pre>
     * 微信授权失败
     * </pre>
     *
     * <code>WX_AUTH_FAIL = 9;</code>
     */
    WX_AUTH_FAIL(9),
    /**
     * <pre>
     * 记录过期
     * </pre>
     *
     * <code>RECORD_EXPIRED = 10;</code>
     */
    RECORD_EXPIRED(10),
    /**
     * <pre>
     * 数据无效
     * </pre>
     *
     * <code>DATA_INVALID = 11;</code>
     */
    DATA_INVALID(11),
    /**
     * UNRECOGNIZED stands for numbers not listed above, but forNumber never returns it. values()
     * still includes it as the last element, so loops over values(), for example to build a list
     * of codes, meet it too, and getNumber on it returns -1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>DEFAULT = 0;</code>
     */
    public static final int DEFAULT_VALUE = 0;
    /**
     * <code>SUCCESS = 1;</code>
     */
    public static final int SUCCESS_VALUE = 1;
    /**
     * <code>FAIL = 2;</code>
     */
    public static final int FAIL_VALUE = 2;
    /**
     * <pre>
     * 表单无效
     * </pre>
     *
     * <code>FORM_INVALID = 3;</code>
     */
    public static final int FORM_INVALID_VALUE = 3;
    /**
     * <pre>
     * 用户已存在
     * </pre>
     *
     * <code>USER_EXISTED = 4;</code>
     */
    public static final int USER_EXISTED_VALUE = 4;
    /**
     * <pre>
     * 用户不存在
     * </pre>
     *
     * <code>USER_NOT_EXISTED = 5;</code>
     */
    public static final int USER_NOT_EXISTED_VALUE = 5;
    /**
     * <pre>
     * 没有登陆
     * </pre>
     *
     * <code>NOT_LOGIN = 6;</code>
     */
    public static final int NOT_LOGIN_VALUE = 6;
    /**
     * <pre>
     * 记录已存在
     * </pre>
     *
     * <code>RECORD_EXISTED = 7;</code>
     */
    public static final int RECORD_EXISTED_VALUE = 7;
    /**
     * <pre>
     * 记录不存在
     * </pre>
     *
     * <code>RECORD_NOT_EXISTED = 8;</code>
     */
    public static final int RECORD_NOT_EXISTED_VALUE = 8;
    /**
     * <pre>
     * 微信授权失败
     * </pre>
     *
     * <code>WX_AUTH_FAIL = 9;</code>
     */
    public static final int WX_AUTH_FAIL_VALUE = 9;
    /**
     * <pre>
     * 记录过期
     * </pre>
     *
     * <code>RECORD_EXPIRED = 10;</code>
     */
    public static final int RECORD_EXPIRED_VALUE = 10;
    /**
     * <pre>
     * 数据无效
     * </pre>
     *
     * <code>DATA_INVALID = 11;</code>
     */
    public static final int DATA_INVALID_VALUE = 11;


    /**
     * Returns the number passed to the constructor, which is the value written on the wire and
     * possibly kept in stored data. Giving an existing constant a new number makes data written
     * earlier read back as a different constant, or as null.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static ErrorCode valueOf(int value) {
      // Same lookup as forNumber, including null for unlisted numbers. The enum's implicit
      // valueOf(String) overload looks up by constant name instead, so valueOf("1") throws
      // IllegalArgumentException rather than returning SUCCESS.
      return forNumber(value);
    }

    /**
     * DEFAULT is 0 and SUCCESS is 1, so a code left unset or zeroed reads as DEFAULT, which is
     * neither success nor failure. A success check must compare against SUCCESS or SUCCESS_VALUE,
     * never against zero.
     */
    public static ErrorCode forNumber(int value) {
      switch (value) {
        case 0: return DEFAULT;
        case 1: return SUCCESS;
        case 2: return FAIL;
        case 3: return FORM_INVALID;
        case 4: return USER_EXISTED;
        case 5: return USER_NOT_EXISTED;
        case 6: return NOT_LOGIN;
        case 7: return RECORD_EXISTED;
        case 8: return RECORD_NOT_EXISTED;
        case 9: return WX_AUTH_FAIL;
        case 10: return RECORD_EXPIRED;
        case 11: return DATA_INVALID;
        // Any number other than 0 to 11 gives null, not UNRECOGNIZED, and that includes -1. Code
        // turning a received or stored int into an ErrorCode must check for null before switching
        // on the result or calling getNumber, or it fails with a NullPointerException.
        default: return null;
      }
    }

    /**
     * Returns the same map instance on every call. Lookups through it follow forNumber exactly,
     * including null for unlisted numbers.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<ErrorCode>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Delegates to forNumber, so it returns null for exactly the same numbers. A new constant must
     * be added to the forNumber switch, or this map will not find it either.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        ErrorCode> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<ErrorCode>() {
            public ErrorCode findValueByNumber(int number) {
              return ErrorCode.forNumber(number);
            }
          };

    /**
     * Set once in the private constructor, so each constant's number is fixed for the life of the
     * program and is the same value getNumber returns.
     */
    private final int value;

    private ErrorCode(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *微信用户或是APP用户
   * </pre>
   *
   * Protobuf enum {@code PlatformUserType}
   */
  public enum PlatformUserType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *微信用户
     * </pre>
     *
     * <code>PUT_WeChat = 0;</code>
     */
    PUT_WeChat(0),
    /**
     * <pre>
     *APP用户
     * </pre>
     *
     * <code>PUT_App = 1;</code>
     */
    PUT_App(1),
    /**
     * PUT_WeChat is 0, so a user type that was never set reads as a WeChat user, not as unknown.
     * Only an explicit 1 marks an App user.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *微信用户
     * </pre>
     *
     * <code>PUT_WeChat = 0;</code>
     */
    public static final int PUT_WeChat_VALUE = 0;
    /**
     * <pre>
     *APP用户
     * </pre>
     *
     * <code>PUT_App = 1;</code>
     */
    public static final int PUT_App_VALUE = 1;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static PlatformUserType valueOf(int value) {
      return forNumber(value);
    }

    public static PlatformUserType forNumber(int value) {
      switch (value) {
        case 0: return PUT_WeChat;
        case 1: return PUT_App;
        // Only 0 and 1 map to a constant. Everything else, including -1, gives null.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<PlatformUserType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        PlatformUserType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<PlatformUserType>() {
            public PlatformUserType findValueByNumber(int number) {
              return PlatformUserType.forNumber(number);
            }
          };

    private final int value;

    private PlatformUserType(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *股票标志
   * </pre>
   *
   * Protobuf enum {@code StockFlagType}
   */
  public enum StockFlagType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>SFT_Default = 0;</code>
     */
    SFT_Default(0),
    /**
     * <pre>
     *创新高
     * </pre>
     *
     * <code>SFT_NewHigh = 1;</code>
     */
    SFT_NewHigh(1),
    /**
     * <pre>
     *创新低
     * </pre>
     *
     * <code>SFT_NewLow = 2;</code>
     */
    SFT_NewLow(2),
    /**
     * <pre>
     *有消息
     * </pre>
     *
     * <code>SFT_News = 3;</code>
     */
    SFT_News(3),
    /**
     * <pre>
     *涨停
     * </pre>
     *
     * <code>SFT_LimitUp = 4;</code>
     */
    SFT_LimitUp(4),
    /**
     * <pre>
     *跌停
     * </pre>
     *
     * <code>SFT_LimitDown = 5;</code>
     */
    SFT_LimitDown(5),
    /**
     * <pre>
     *触板
     * </pre>
     *
     * <code>SFT_LimitUpOpen = 6;</code>
     */
    SFT_LimitUpOpen(6),
    /**
     * <pre>
     *天地板
     * </pre>
     *
     * <code>SFT_LimitDownOpen = 7;</code>
     */
    SFT_LimitDownOpen(7),
    /**
     * <pre>
     *新股
     * </pre>
     *
     * <code>SFT_NewStock = 8;</code>
     */
    SFT_NewStock(8),
    /**
     * These flags cover several of the same events as ConditionType, but under other numbers.
     * SFT_NewHigh is 1 where CT_NewHigh is 40, SFT_LimitUp is 4 where CT_LimitUp is 50, and
     * SFT_NewStock is 8 where CT_NewStock is 60. Converting between the two must go constant by
     * constant, never by passing one getNumber result to the other forNumber.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>SFT_Default = 0;</code>
     */
    public static final int SFT_Default_VALUE = 0;
    /**
     * <pre>
     *创新高
     * </pre>
     *
     * <code>SFT_NewHigh = 1;</code>
     */
    public static final int SFT_NewHigh_VALUE = 1;
    /**
     * <pre>
     *创新低
     * </pre>
     *
     * <code>SFT_NewLow = 2;</code>
     */
    public static final int SFT_NewLow_VALUE = 2;
    /**
     * <pre>
     *有消息
     * </pre>
     *
     * <code>SFT_News = 3;</code>
     */
    public static final int SFT_News_VALUE = 3;
    /**
     * <pre>
     *涨停
     * </pre>
     *
     * <code>SFT_LimitUp = 4;</code>
     */
    public static final int SFT_LimitUp_VALUE = 4;
    /**
     * <pre>
     *跌停
     * </pre>
     *
     * <code>SFT_LimitDown = 5;</code>
     */
    public static final int SFT_LimitDown_VALUE = 5;
    /**
     * <pre>
     *触板
     * </pre>
     *
     * <code>SFT_LimitUpOpen = 6;</code>
     */
    public static final int SFT_LimitUpOpen_VALUE = 6;
    /**
     * <pre>
     *天地板
     * </pre>
     *
     * <code>SFT_LimitDownOpen = 7;</code>
     */
    public static final int SFT_LimitDownOpen_VALUE = 7;
    /**
     * <pre>
     *新股
     * </pre>
     *
     * <code>SFT_NewStock = 8;</code>
     */
    public static final int SFT_NewStock_VALUE = 8;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static StockFlagType valueOf(int value) {
      return forNumber(value);
    }

    public static StockFlagType forNumber(int value) {
      switch (value) {
        case 0: return SFT_Default;
        case 1: return SFT_NewHigh;
        case 2: return SFT_NewLow;
        case 3: return SFT_News;
        case 4: return SFT_LimitUp;
        case 5: return SFT_LimitDown;
        case 6: return SFT_LimitUpOpen;
        case 7: return SFT_LimitDownOpen;
        case 8: return SFT_NewStock;
        // Numbers 0 to 8 are contiguous here, so 9 or higher, and any negative number, gives null.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<StockFlagType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        StockFlagType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<StockFlagType>() {
            public StockFlagType findValueByNumber(int number) {
              return StockFlagType.forNumber(number);
            }
          };

    private final int value;

    private StockFlagType(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *消息类型
   * </pre>
   *
   * Protobuf enum {@code MessageType}
   */
  public enum MessageType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>MT_Default = 0;</code>
     */
    MT_Default(0),
    /**
     * <pre>
     *选股市场上报
     * </pre>
     *
     * <code>MT_MarketPush = 1;</code>
     */
    MT_MarketPush(1),
    /**
     * <pre>
     *新闻服务上报
     * </pre>
     *
     * <code>MT_NewsPush = 2;</code>
     */
    MT_NewsPush(2),
    /**
     * <pre>
     *广告活动
     * </pre>
     *
     * <code>MT_Advertisement = 3;</code>
     */
    MT_Advertisement(3),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>MT_Default = 0;</code>
     */
    public static final int MT_Default_VALUE = 0;
    /**
     * <pre>
     *选股市场上报
     * </pre>
     *
     * <code>MT_MarketPush = 1;</code>
     */
    public static final int MT_MarketPush_VALUE = 1;
    /**
     * <pre>
     *新闻服务上报
     * </pre>
     *
     * <code>MT_NewsPush = 2;</code>
     */
    public static final int MT_NewsPush_VALUE = 2;
    /**
     * <pre>
     *广告活动
     * </pre>
     *
     * <code>MT_Advertisement = 3;</code>
     */
    public static final int MT_Advertisement_VALUE = 3;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static MessageType valueOf(int value) {
      return forNumber(value);
    }

    public static MessageType forNumber(int value) {
      switch (value) {
        case 0: return MT_Default;
        case 1: return MT_MarketPush;
        case 2: return MT_NewsPush;
        case 3: return MT_Advertisement;
        // Only 0 to 3 map to a constant. MT_Default at 0 is what a message type left unset reads
        // as, and it is not one of the three push kinds.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<MessageType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        MessageType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<MessageType>() {
            public MessageType findValueByNumber(int number) {
              return MessageType.forNumber(number);
            }
          };

    private final int value;

    private MessageType(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code SystemDictionaryType}
   */
  public enum SystemDictionaryType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>SDT_Default = 0;</code>
     */
    SDT_Default(0),
    /**
     * <pre>
     * val是次数
     * </pre>
     *
     * <code>SDT_MaxAdCount = 10;</code>
     */
    SDT_MaxAdCount(10),
    /**
     * <pre>
     *val是次数
     * </pre>
     *
     * <code>SDT_MaxAppStockCount = 20;</code>
     */
    SDT_MaxAppStockCount(20),
    /**
     * <pre>
     * val是次数
     * </pre>
     *
     * <code>SDT_MaxWechatStockCount = 21;</code>
     */
    SDT_MaxWechatStockCount(21),
    /**
     * <pre>
     * val是次数
     * </pre>
     *
     * <code>SDT_MaxAppConditionCount = 30;</code>
     */
    SDT_MaxAppConditionCount(30),
    /**
     * <pre>
     * val是次数
     * </pre>
     *
     * <code>SDT_MaxWechatConditionCount = 31;</code>
     */
    SDT_MaxWechatConditionCount(31),
    /**
     * Numbers here are sparse and grouped in tens. The App limits sit at 20 and 30, and the Wechat
     * limits one above them at 21 and 31. Numbers are not ordinals, so a new entry needs a free
     * number, not the next position in the list.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>SDT_Default = 0;</code>
     */
    public static final int SDT_Default_VALUE = 0;
    /**
     * <pre>
     * val是次数
     * </pre>
     *
     * <code>SDT_MaxAdCount = 10;</code>
     */
    public static final int SDT_MaxAdCount_VALUE = 10;
    /**
     * <pre>
     *val是次数
     * </pre>
     *
     * <code>SDT_MaxAppStockCount = 20;</code>
     */
    public static final int SDT_MaxAppStockCount_VALUE = 20;
    /**
     * <pre>
     * val是次数
     * </pre>
     *
     * <code>SDT_MaxWechatStockCount = 21;</code>
     */
    public static final int SDT_MaxWechatStockCount_VALUE = 21;
    /**
     * <pre>
     * val是次数
     * </pre>
     *
     * <code>SDT_MaxAppConditionCount = 30;</code>
     */
    public static final int SDT_MaxAppConditionCount_VALUE = 30;
    /**
     * <pre>
     * val是次数
     * </pre>
     *
     * <code>SDT_MaxWechatConditionCount = 31;</code>
     */
    public static final int SDT_MaxWechatConditionCount_VALUE = 31;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static SystemDictionaryType valueOf(int value) {
      return forNumber(value);
    }

    public static SystemDictionaryType forNumber(int value) {
      switch (value) {
        case 0: return SDT_Default;
        case 10: return SDT_MaxAdCount;
        case 20: return SDT_MaxAppStockCount;
        case 21: return SDT_MaxWechatStockCount;
        case 30: return SDT_MaxAppConditionCount;
        case 31: return SDT_MaxWechatConditionCount;
        // Numbers inside the used range but not listed, such as 1, 11, 22 or 32, still return
        // null.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<SystemDictionaryType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        SystemDictionaryType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<SystemDictionaryType>() {
            public SystemDictionaryType findValueByNumber(int number) {
              return SystemDictionaryType.forNumber(number);
            }
          };

    private final int value;

    private SystemDictionaryType(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code AppType}
   */
  public enum AppType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>AT_Default = 0;</code>
     */
    AT_Default(0),
    /**
     * <code>AT_Android = 1;</code>
     */
    AT_Android(1),
    /**
     * <code>AT_Ios = 2;</code>
     */
    AT_Ios(2),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>AT_Default = 0;</code>
     */
    public static final int AT_Default_VALUE = 0;
    /**
     * <code>AT_Android = 1;</code>
     */
    public static final int AT_Android_VALUE = 1;
    /**
     * <code>AT_Ios = 2;</code>
     */
    public static final int AT_Ios_VALUE = 2;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static AppType valueOf(int value) {
      return forNumber(value);
    }

    public static AppType forNumber(int value) {
      switch (value) {
        case 0: return AT_Default;
        case 1: return AT_Android;
        case 2: return AT_Ios;
        // Returns null for anything but 0, 1 and 2. AT_Default at 0 is what an unset app type
        // reads as, distinct from both Android and iOS.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<AppType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        AppType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<AppType>() {
            public AppType findValueByNumber(int number) {
              return AppType.forNumber(number);
            }
          };

    private final int value;

    private AppType(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code AdvertisementStatus}
   */
  public enum AdvertisementStatus
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>AS_Close = 0;</code>
     */
    AS_Close(0),
    /**
     * <code>AS_Open = 1;</code>
     */
    AS_Open(1),
    /**
     * AS_Close is 0, so an advertisement status left unset reads as closed. Opening needs the
     * explicit value 1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>AS_Close = 0;</code>
     */
    public static final int AS_Close_VALUE = 0;
    /**
     * <code>AS_Open = 1;</code>
     */
    public static final int AS_Open_VALUE = 1;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static AdvertisementStatus valueOf(int value) {
      return forNumber(value);
    }

    public static AdvertisementStatus forNumber(int value) {
      switch (value) {
        case 0: return AS_Close;
        case 1: return AS_Open;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<AdvertisementStatus>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        AdvertisementStatus> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<AdvertisementStatus>() {
            public AdvertisementStatus findValueByNumber(int number) {
              return AdvertisementStatus.forNumber(number);
            }
          };

    private final int value;

    private AdvertisementStatus(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code StockStatus}
   */
  public enum StockStatus
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>SS_Close = 0;</code>
     */
    SS_Close(0),
    /**
     * <code>SS_Open = 1;</code>
     */
    SS_Open(1),
    /**
     * SS_Close is 0, so a stock status left unset reads as closed, and only 1 means open.
     * forNumber returns null for anything else.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>SS_Close = 0;</code>
     */
    public static final int SS_Close_VALUE = 0;
    /**
     * <code>SS_Open = 1;</code>
     */
    public static final int SS_Open_VALUE = 1;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static StockStatus valueOf(int value) {
      return forNumber(value);
    }

    public static StockStatus forNumber(int value) {
      switch (value) {
        case 0: return SS_Close;
        case 1: return SS_Open;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<StockStatus>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        StockStatus> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<StockStatus>() {
            public StockStatus findValueByNumber(int number) {
              return StockStatus.forNumber(number);
            }
          };

    private final int value;

    private StockStatus(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code AliAccountType}
   */
  public enum AliAccountType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>AAT_Default = 0;</code>
     */
    AAT_Default(0),
    /**
     * <pre>
     *提醒服务
     * </pre>
     *
     * <code>AAT_Remind = 1;</code>
     */
    AAT_Remind(1),
    /**
     * AAT_Default at 0 is what an unset account type reads as. Only 1 selects the remind account,
     * and every other number gives null from forNumber.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>AAT_Default = 0;</code>
     */
    public static final int AAT_Default_VALUE = 0;
    /**
     * <pre>
     *提醒服务
     * </pre>
     *
     * <code>AAT_Remind = 1;</code>
     */
    public static final int AAT_Remind_VALUE = 1;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static AliAccountType valueOf(int value) {
      return forNumber(value);
    }

    public static AliAccountType forNumber(int value) {
      switch (value) {
        case 0: return AAT_Default;
        case 1: return AAT_Remind;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<AliAccountType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        AliAccountType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<AliAccountType>() {
            public AliAccountType findValueByNumber(int number) {
              return AliAccountType.forNumber(number);
            }
          };

    private final int value;

    private AliAccountType(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code WxAccountType}
   */
  public enum WxAccountType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>WAT_Default = 0;</code>
     */
    WAT_Default(0),
    /**
     * <pre>
     *提醒服务
     * </pre>
     *
     * <code>WAT_Remind = 1;</code>
     */
    WAT_Remind(1),
    /**
     * Same numbering and shape as AliAccountType, but a separate type. A value of one cannot be
     * used where the other is expected, and converting goes through getNumber and the other type's
     * forNumber.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>WAT_Default = 0;</code>
     */
    public static final int WAT_Default_VALUE = 0;
    /**
     * <pre>
     *提醒服务
     * </pre>
     *
     * <code>WAT_Remind = 1;</code>
     */
    public static final int WAT_Remind_VALUE = 1;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static WxAccountType valueOf(int value) {
      return forNumber(value);
    }

    public static WxAccountType forNumber(int value) {
      switch (value) {
        case 0: return WAT_Default;
        case 1: return WAT_Remind;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<WxAccountType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        WxAccountType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<WxAccountType>() {
            public WxAccountType findValueByNumber(int number) {
              return WxAccountType.forNumber(number);
            }
          };

    private final int value;

    private WxAccountType(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *微信分享标识，表示此条记录是否分享给微信用户或是微信群。
   * </pre>
   *
   * Protobuf enum {@code WxShareFlag}
   */
  public enum WxShareFlag
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *没有分享
     * </pre>
     *
     * <code>WSF_NotShare = 0;</code>
     */
    WSF_NotShare(0),
    /**
     * <pre>
     *分享过
     * </pre>
     *
     * <code>WSF_Shared = 1;</code>
     */
    WSF_Shared(1),
    /**
     * WSF_NotShare is 0, so a record whose flag was never set reads as not shared. Only 1 marks it
     * as shared to a WeChat user or group.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *没有分享
     * </pre>
     *
     * <code>WSF_NotShare = 0;</code>
     */
    public static final int WSF_NotShare_VALUE = 0;
    /**
     * <pre>
     *分享过
     * </pre>
     *
     * <code>WSF_Shared = 1;</code>
     */
    public static final int WSF_Shared_VALUE = 1;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static WxShareFlag valueOf(int value) {
      return forNumber(value);
    }

    public static WxShareFlag forNumber(int value) {
      switch (value) {
        case 0: return WSF_NotShare;
        case 1: return WSF_Shared;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<WxShareFlag>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        WxShareFlag> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<WxShareFlag>() {
            public WxShareFlag findValueByNumber(int number) {
              return WxShareFlag.forNumber(number);
            }
          };

    private final int value;

    private WxShareFlag(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *条件类型
   * </pre>
   *
   * Protobuf enum {@code ConditionType}
   */
  public enum ConditionType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>CT_Default = 0;</code>
     */
    CT_Default(0),
    /**
     * <pre>
     *当前价高于
     * </pre>
     *
     * <code>CT_PriceHigher = 1;</code>
     */
    CT_PriceHigher(1),
    /**
     * <pre>
     *当前价低于
     * </pre>
     *
     * <code>CT_PriceLower = 2;</code>
     */
    CT_PriceLower(2),
    /**
     * <pre>
     *当前涨幅超过
     * </pre>
     *
     * <code>CT_RatioHigher = 3;</code>
     */
    CT_RatioHigher(3),
    /**
     * <pre>
     *当前跌幅超过
     * </pre>
     *
     * <code>CT_RatioLower = 5;</code>
     */
    CT_RatioLower(5),
    /**
     * <pre>
     *达到预期收益比例
     * </pre>
     *
     * <code>CT_ProfitRatio = 6;</code>
     */
    CT_ProfitRatio(6),
    /**
     * <pre>
     *达到预期亏损比例
     * </pre>
     *
     * <code>CT_LossRatio = 7;</code>
     */
    CT_LossRatio(7),
    /**
     * <pre>
     *振幅超过
     * </pre>
     *
     * <code>CT_Swing = 8;</code>
     */
    CT_Swing(8),
    /**
     * <pre>
     *达到预期盈亏额
     * </pre>
     *
     * <code>CT_AmountCost = 20;</code>
     */
    CT_AmountCost(20),
    /**
     * <pre>
     *重要消息
     * </pre>
     *
     * <code>CT_News = 30;</code>
     */
    CT_News(30),
    /**
     * <pre>
     *创新高
     * </pre>
     *
     * <code>CT_NewHigh = 40;</code>
     */
    CT_NewHigh(40),
    /**
     * <pre>
     *创新低
     * </pre>
     *
     * <code>CT_NewLow = 41;</code>
     */
    CT_NewLow(41),
    /**
     * <pre>
     *涨停
     * </pre>
     *
     * <code>CT_LimitUp = 50;</code>
     */
    CT_LimitUp(50),
    /**
     * <pre>
     *跌停
     * </pre>
     *
     * <code>CT_LimitDown = 51;</code>
     */
    CT_LimitDown(51),
    /**
     * <pre>
     *触板
     * </pre>
     *
     * <code>CT_LimitUpOpen = 52;</code>
     */
    CT_LimitUpOpen(52),
    /**
     * <pre>
     *天地板
     * </pre>
     *
     * <code>CT_LimitDownOpen = 53;</code>
     */
    CT_LimitDownOpen(53),
    /**
     * <pre>
     *新股
     * </pre>
     *
     * <code>CT_NewStock = 60;</code>
     */
    CT_NewStock(60),
    /**
     * No constant has number 4, and after 8 the numbers jump to 20, 30, 40, 41, 50 to 53 and 60.
     * forNumber returns null for 4 and for every gap, such as 9, 42 or 54. A new condition needs
     * an unused number, and reusing one of the listed ones would change the meaning of data
     * already stored.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>CT_Default = 0;</code>
     */
    public static final int CT_Default_VALUE = 0;
    /**
     * <pre>
     *当前价高于
     * </pre>
     *
     * <code>CT_PriceHigher = 1;</code>
     */
    public static final int CT_PriceHigher_VALUE = 1;
    /**
     * <pre>
     *当前价低于
     * </pre>
     *
     * <code>CT_PriceLower = 2;</code>
     */
    public static final int CT_PriceLower_VALUE = 2;
    /**
     * <pre>
     *当前涨幅超过
     * </pre>
     *
     * <code>CT_RatioHigher = 3;</code>
     */
    public static final int CT_RatioHigher_VALUE = 3;
    /**
     * <pre>
     *当前跌幅超过
     * </pre>
     *
     * <code>CT_RatioLower = 5;</code>
     */
    public static final int CT_RatioLower_VALUE = 5;
    /**
     * <pre>
     *达到预期收益比例
     * </pre>
     *
     * <code>CT_ProfitRatio = 6;</code>
     */
    public static final int CT_ProfitRatio_VALUE = 6;
    /**
     * <pre>
     *达到预期亏损比例
     * </pre>
     *
     * <code>CT_LossRatio = 7;</code>
     */
    public static final int CT_LossRatio_VALUE = 7;
    /**
     * <pre>
     *振幅超过
     * </pre>
     *
     * <code>CT_Swing = 8;</code>
     */
    public static final int CT_Swing_VALUE = 8;
    /**
     * <pre>
     *达到预期盈亏额
     * </pre>
     *
     * <code>CT_AmountCost = 20;</code>
     */
    public static final int CT_AmountCost_VALUE = 20;
    /**
     * <pre>
     *重要消息
     * </pre>
     *
     * <code>CT_News = 30;</code>
     */
    public static final int CT_News_VALUE = 30;
    /**
     * <pre>
     *创新高
     * </pre>
     *
     * <code>CT_NewHigh = 40;</code>
     */
    public static final int CT_NewHigh_VALUE = 40;
    /**
     * <pre>
     *创新低
     * </pre>
     *
     * <code>CT_NewLow = 41;</code>
     */
    public static final int CT_NewLow_VALUE = 41;
    /**
     * <pre>
     *涨停
     * </pre>
     *
     * <code>CT_LimitUp = 50;</code>
     */
    public static final int CT_LimitUp_VALUE = 50;
    /**
     * <pre>
     *跌停
     * </pre>
     *
     * <code>CT_LimitDown = 51;</code>
     */
    public static final int CT_LimitDown_VALUE = 51;
    /**
     * <pre>
     *触板
     * </pre>
     *
     * <code>CT_LimitUpOpen = 52;</code>
     */
    public static final int CT_LimitUpOpen_VALUE = 52;
    /**
     * <pre>
     *天地板
     * </pre>
     *
     * <code>CT_LimitDownOpen = 53;</code>
     */
    public static final int CT_LimitDownOpen_VALUE = 53;
    /**
     * <pre>
     *新股
     * </pre>
     *
     * <code>CT_NewStock = 60;</code>
     */
    public static final int CT_NewStock_VALUE = 60;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static ConditionType valueOf(int value) {
      return forNumber(value);
    }

    public static ConditionType forNumber(int value) {
      switch (value) {
        case 0: return CT_Default;
        case 1: return CT_PriceHigher;
        case 2: return CT_PriceLower;
        case 3: return CT_RatioHigher;
        case 5: return CT_RatioLower;
        case 6: return CT_ProfitRatio;
        case 7: return CT_LossRatio;
        case 8: return CT_Swing;
        case 20: return CT_AmountCost;
        case 30: return CT_News;
        case 40: return CT_NewHigh;
        case 41: return CT_NewLow;
        case 50: return CT_LimitUp;
        case 51: return CT_LimitDown;
        case 52: return CT_LimitUpOpen;
        case 53: return CT_LimitDownOpen;
        // Every case number must match the number in the constant's constructor call and its
        // _VALUE constant above. A mismatch makes a round trip through getNumber and forNumber
        // return a different constant.
        case 60: return CT_NewStock;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ConditionType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        ConditionType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<ConditionType>() {
            public ConditionType findValueByNumber(int number) {
              return ConditionType.forNumber(number);
            }
          };

    private final int value;

    private ConditionType(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code YkConditionType}
   */
  public enum YkConditionType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *盈利
     * </pre>
     *
     * <code>YCT_Profit = 0;</code>
     */
    YCT_Profit(0),
    /**
     * <pre>
     *亏损
     * </pre>
     *
     * <code>YCT_Loss = 1;</code>
     */
    YCT_Loss(1),
    /**
     * YCT_Profit is 0, so an unset profit-or-loss condition reads as profit. Loss must be set
     * explicitly to 1. Any other number, including -1, makes forNumber return null.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *盈利
     * </pre>
     *
     * <code>YCT_Profit = 0;</code>
     */
    public static final int YCT_Profit_VALUE = 0;
    /**
     * <pre>
     *亏损
     * </pre>
     *
     * <code>YCT_Loss = 1;</code>
     */
    public static final int YCT_Loss_VALUE = 1;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static YkConditionType valueOf(int value) {
      return forNumber(value);
    }

    public static YkConditionType forNumber(int value) {
      switch (value) {
        case 0: return YCT_Profit;
        case 1: return YCT_Loss;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<YkConditionType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        YkConditionType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<YkConditionType>() {
            public YkConditionType findValueByNumber(int number) {
              return YkConditionType.forNumber(number);
            }
          };

    private final int value;

    private YkConditionType(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *用户服务状态
   * </pre>
   *
   * Protobuf enum {@code UserServiceStatus}
   */
  public enum UserServiceStatus
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>USS_Default = 0;</code>
     */
    USS_Default(0),
    /**
     * <pre>
     *开通
     * </pre>
     *
     * <code>USS_Opened = 1;</code>
     */
    USS_Opened(1),
    /**
     * <pre>
     *过期
     * </pre>
     *
     * <code>USS_Expired = 2;</code>
     */
    USS_Expired(2),
    /**
     * USS_Default at 0 is neither opened nor expired. An unset service status must not be treated
     * as active, and a status check must compare with USS_Opened rather than test for non-zero.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>USS_Default = 0;</code>
     */
    public static final int USS_Default_VALUE = 0;
    /**
     * <pre>
     *开通
     * </pre>
     *
     * <code>USS_Opened = 1;</code>
     */
    public static final int USS_Opened_VALUE = 1;
    /**
     * <pre>
     *过期
     * </pre>
     *
     * <code>USS_Expired = 2;</code>
     */
    public static final int USS_Expired_VALUE = 2;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static UserServiceStatus valueOf(int value) {
      return forNumber(value);
    }

    public static UserServiceStatus forNumber(int value) {
      switch (value) {
        case 0: return USS_Default;
        case 1: return USS_Opened;
        case 2: return USS_Expired;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<UserServiceStatus>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        UserServiceStatus> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<UserServiceStatus>() {
            public UserServiceStatus findValueByNumber(int number) {
              return UserServiceStatus.forNumber(number);
            }
          };

    private final int value;

    private UserServiceStatus(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *商品类型
   * </pre>
   *
   * Protobuf enum {@code ProductType}
   */
  public enum ProductType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>PT_Default = 0;</code>
     */
    PT_Default(0),
    /**
     * <pre>
     *APP多重提醒
     * </pre>
     *
     * <code>PT_RemindApp = 1;</code>
     */
    PT_RemindApp(1),
    /**
     * <pre>
     *微信多重提醒
     * </pre>
     *
     * <code>PT_RemindOfficial = 2;</code>
     */
    PT_RemindOfficial(2),
    /**
     * <pre>
     *后台推送消息
     * </pre>
     *
     * <code>PT_RemindAdmin = 3;</code>
     */
    PT_RemindAdmin(3),
    /**
     * ProductType shares the PT_ prefix with PayType, and both start at 0: PT_Default here and
     * PT_Ali there. A ProductType number read with PayType.forNumber would come back as a pay type
     * without any error, for example 1 as PT_WeChat instead of PT_RemindApp.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>PT_Default = 0;</code>
     */
    public static final int PT_Default_VALUE = 0;
    /**
     * <pre>
     *APP多重提醒
     * </pre>
     *
     * <code>PT_RemindApp = 1;</code>
     */
    public static final int PT_RemindApp_VALUE = 1;
    /**
     * <pre>
     *微信多重提醒
     * </pre>
     *
     * <code>PT_RemindOfficial = 2;</code>
     */
    public static final int PT_RemindOfficial_VALUE = 2;
    /**
     * <pre>
     *后台推送消息
     * </pre>
     *
     * <code>PT_RemindAdmin = 3;</code>
     */
    public static final int PT_RemindAdmin_VALUE = 3;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static ProductType valueOf(int value) {
      return forNumber(value);
    }

    public static ProductType forNumber(int value) {
      switch (value) {
        case 0: return PT_Default;
        case 1: return PT_RemindApp;
        case 2: return PT_RemindOfficial;
        case 3: return PT_RemindAdmin;
        // Only 0 to 3 map to a constant. PT_Default at 0 is what an unset product type reads as,
        // and it is not one of the remind products.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ProductType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        ProductType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<ProductType>() {
            public ProductType findValueByNumber(int number) {
              return ProductType.forNumber(number);
            }
          };

    private final int value;

    private ProductType(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code PayType}
   */
  public enum PayType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *支付宝
     * </pre>
     *
     * <code>PT_Ali = 0;</code>
     */
    PT_Ali(0),
    /**
     * <pre>
     *微信
     * </pre>
     *
     * <code>PT_WeChat = 1;</code>
     */
    PT_WeChat(1),
    /**
     * <pre>
     *苹果
     * </pre>
     *
     * <code>PT_Apple = 2;</code>
     */
    PT_Apple(2),
    /**
     * PT_Ali is 0, so a pay type that was never set reads as Alipay. This field alone cannot tell
     * an unset pay type from one explicitly set to Alipay. PT_WeChat here is 1, while
     * PlatformUserType.PUT_WeChat is 0, so the two numbers are not interchangeable.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *支付宝
     * </pre>
     *
     * <code>PT_Ali = 0;</code>
     */
    public static final int PT_Ali_VALUE = 0;
    /**
     * <pre>
     *微信
     * </pre>
     *
     * <code>PT_WeChat = 1;</code>
     */
    public static final int PT_WeChat_VALUE = 1;
    /**
     * <pre>
     *苹果
     * </pre>
     *
     * <code>PT_Apple = 2;</code>
     */
    public static final int PT_Apple_VALUE = 2;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static PayType valueOf(int value) {
      return forNumber(value);
    }

    public static PayType forNumber(int value) {
      switch (value) {
        case 0: return PT_Ali;
        case 1: return PT_WeChat;
        case 2: return PT_Apple;
        // Only 0 to 2 map to a constant, so a new payment channel needs both a new constant and a
        // new case here.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<PayType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        PayType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<PayType>() {
            public PayType findValueByNumber(int number) {
              return PayType.forNumber(number);
            }
          };

    private final int value;

    private PayType(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *提醒类别
   * </pre>
   *
   * Protobuf enum {@code RemindCategory}
   */
  public enum RemindCategory
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *默认
     * </pre>
     *
     * <code>RC_Default = 0;</code>
     */
    RC_Default(0),
    /**
     * <pre>
     *全部
     * </pre>
     *
     * <code>RC_Overall = 1;</code>
     */
    RC_Overall(1),
    /**
     * <pre>
     *单个
     * </pre>
     *
     * <code>RC_Single = 2;</code>
     */
    RC_Single(2),
    /**
     * RC_Default at 0 is kept apart from RC_Overall at 1 and RC_Single at 2. An unset category
     * therefore means neither all nor a single item.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *默认
     * </pre>
     *
     * <code>RC_Default = 0;</code>
     */
    public static final int RC_Default_VALUE = 0;
    /**
     * <pre>
     *全部
     * </pre>
     *
     * <code>RC_Overall = 1;</code>
     */
    public static final int RC_Overall_VALUE = 1;
    /**
     * <pre>
     *单个
     * </pre>
     *
     * <code>RC_Single = 2;</code>
     */
    public static final int RC_Single_VALUE = 2;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static RemindCategory valueOf(int value) {
      return forNumber(value);
    }

    public static RemindCategory forNumber(int value) {
      switch (value) {
        case 0: return RC_Default;
        case 1: return RC_Overall;
        case 2: return RC_Single;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<RemindCategory>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        RemindCategory> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<RemindCategory>() {
            public RemindCategory findValueByNumber(int number) {
              return RemindCategory.forNumber(number);
            }
          };

    private final int value;

    private RemindCategory(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *订单状态
   * </pre>
   *
   * Protobuf enum {@code OrderStatus}
   */
  public enum OrderStatus
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>OS_Unpaid = 0;</code>
     */
    OS_Unpaid(0),
    /**
     * <code>OS_Paid = 1;</code>
     */
    OS_Paid(1),
    /**
     * <pre>
     *取消
     * </pre>
     *
     * <code>OS_Cancelled = 2;</code>
     */
    OS_Cancelled(2),
    /**
     * <pre>
     *退款
     * </pre>
     *
     * <code>OS_Refunded = 3;</code>
     */
    OS_Refunded(3),
    /**
     * OS_Unpaid is 0, so an order whose status was never set reads as unpaid. The four states run
     * 0 to 3 with no gaps, and forNumber returns null for anything outside that range.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>OS_Unpaid = 0;</code>
     */
    public static final int OS_Unpaid_VALUE = 0;
    /**
     * <code>OS_Paid = 1;</code>
     */
    public static final int OS_Paid_VALUE = 1;
    /**
     * <pre>
     *取消
     * </pre>
     *
     * <code>OS_Cancelled = 2;</code>
     */
    public static final int OS_Cancelled_VALUE = 2;
    /**
     * <pre>
     *退款
     * </pre>
     *
     * <code>OS_Refunded = 3;</code>
     */
    public static final int OS_Refunded_VALUE = 3;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static OrderStatus valueOf(int value) {
      return forNumber(value);
    }

    public static OrderStatus forNumber(int value) {
      switch (value) {
        case 0: return OS_Unpaid;
        case 1: return OS_Paid;
        case 2: return OS_Cancelled;
        case 3: return OS_Refunded;
        // A status number of 4 or more, or any negative one, gives null. Code that moves an order
        // between states should check for null before comparing.
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<OrderStatus>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        OrderStatus> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<OrderStatus>() {
            public OrderStatus findValueByNumber(int number) {
              return OrderStatus.forNumber(number);
            }
          };

    private final int value;

    private OrderStatus(int value) {
      this.value = value;
    }
  }

  /**
   * <pre>
   *服务信息状态
   * </pre>
   *
   * Protobuf enum {@code ServiceInfoStatus}
   */
  public enum ServiceInfoStatus
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <pre>
     *禁用
     * </pre>
     *
     * <code>SIS_Disable = 0;</code>
     */
    SIS_Disable(0),
    /**
     * <pre>
     *启用
     * </pre>
     *
     * <code>SIS_Enable = 1;</code>
     */
    SIS_Enable(1),
    /**
     * SIS_Disable is 0, so a service info record left unset reads as disabled. Enabling needs the
     * explicit value 1.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <pre>
     *禁用
     * </pre>
     *
     * <code>SIS_Disable = 0;</code>
     */
    public static final int SIS_Disable_VALUE = 0;
    /**
     * <pre>
     *启用
     * </pre>
     *
     * <code>SIS_Enable = 1;</code>
     */
    public static final int SIS_Enable_VALUE = 1;


    public final int getNumber() {
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static ServiceInfoStatus valueOf(int value) {
      return forNumber(value);
    }

    public static ServiceInfoStatus forNumber(int value) {
      switch (value) {
        case 0: return SIS_Disable;
        case 1: return SIS_Enable;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<ServiceInfoStatus>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        ServiceInfoStatus> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<ServiceInfoStatus>() {
            public ServiceInfoStatus findValueByNumber(int number) {
              return ServiceInfoStatus.forNumber(number);
            }
          };

    private final int value;

    private ServiceInfoStatus(int value) {
      this.value = value;
    }
  }
}

/*
 * Holds the properties of a set of server nodes as parallel lists, one list per property, rather
 * than one object per node. Each one-argument setter appends to its list and each two-argument
 * form inserts at a position, so nothing here replaces a value or keeps the lists the same length.
 * A node's values line up across lists only when callers add them in the same order. Getters hand
 * out the live lists, which is also the only way to fill SupportPlayBack and RtspPort. The class
 * is Serializable, so the whole set can be turned into bytes and restored.
 */
package com.telvelia.viewer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Server node information
 */
public class ServerNodeInfo implements Serializable {
  /**
   * Fixed so that bytes serialized earlier still deserialize after compatible changes to the
   * class; changing it makes those bytes unreadable.
   */
  private static final long serialVersionUID = -3961421485309974107L;

  /**
   * Every list starts empty when the object is built, so a fresh instance never returns null from
   * a getter, and each instance has its own lists.
   */
  private ArrayList<String> Name = new ArrayList<String>();
  private ArrayList<String> RefName = new ArrayList<String>();
  private ArrayList<String> IP = new ArrayList<String>();
  private ArrayList<String> Port = new ArrayList<String>();
  private ArrayList<String> HTTPSPort = new ArrayList<String>();
  private ArrayList<String> UseSSL = new ArrayList<String>();
  private ArrayList<String> User = new ArrayList<String>();
  private ArrayList<String> Pwd = new ArrayList<String>();
  private ArrayList<String> Model = new ArrayList<String>();
  private ArrayList<String> VVTKModel = new ArrayList<String>();
  private ArrayList<String> MAC = new ArrayList<String>();
  private ArrayList<String> Protocol = new ArrayList<String>();
  private ArrayList<String> NCh = new ArrayList<String>();
  private ArrayList<String> NDo = new ArrayList<String>();
  private ArrayList<String> NDi = new ArrayList<String>();
  private ArrayList<String> NStream = new ArrayList<String>();
  private ArrayList<String> NUart = new ArrayList<String>();
  private ArrayList<String> NVideoSet = new ArrayList<String>();
  private ArrayList<String> NAudioSet = new ArrayList<String>();
  private ArrayList<String> PTZCap = new ArrayList<String>();
  private ArrayList<String> CapVersion = new ArrayList<String>();
  private ArrayList<String> TwoWay = new ArrayList<String>();
  private ArrayList<String> EnHttps = new ArrayList<String>();
  private ArrayList<String> Channel = new ArrayList<String>();
  private ArrayList<String> DefViewStm = new ArrayList<String>();
  private ArrayList<String> DefRecStm = new ArrayList<String>();
  private ArrayList<String> CamMngRev = new ArrayList<String>();
  private ArrayList<String> DIAssociation = new ArrayList<String>();
  private ArrayList<String> DOAssociation = new ArrayList<String>();
  private ArrayList<String> ePTZCap = new ArrayList<String>();
  private ArrayList<String> LocName = new ArrayList<String>();
  private ArrayList<String> UserDefineName = new ArrayList<String>();
  /**
   * The Integer lists store whatever add is given, null included, and unboxing a null entry into
   * an int throws.
   */
  private ArrayList<Integer> UserSetStream = new ArrayList<Integer>();
  private ArrayList<Integer> UserSetChannel = new ArrayList<Integer>();
  private ArrayList<Integer> ISPTZ = new ArrayList<Integer>();
  private ArrayList<Integer> ISFisheye = new ArrayList<Integer>();
  private ArrayList<Integer> NVideoIn = new ArrayList<Integer>();
	
	private ArrayList<String> SupportPlayBack = new ArrayList<String>();
	private ArrayList<String> RtspPort = new ArrayList<String>();

  /**
   * Returns the live list, not a copy, so the caller's changes show up in this object and in
   * anything serialized from it later.
   */
  public ArrayList<String> getName()
  {
    return Name;
  }

  /**
   * Appends rather than replaces: calling setName twice leaves two names, at indexes 0 and 1.
   */
  public void setName( String name )
  {
    Name.add( name );
  }

  public ArrayList<String> getRefName()
  {
    return RefName;
  }

  public void setRefName( String refname )
  {
    // Drops the first two characters before storing, so "abcd" is stored as "cd" and "ab" as an
    // empty string. A value shorter than two characters makes substring throw, and null throws
    // before anything is added.
    RefName.add( refname.substring( 2, refname.length() ) );
  }

  public ArrayList<String> getIP()
  {
    return IP;
  }

  public void setIP( String ip )
  {
    IP.add( ip );
  }

  public ArrayList<String> getPort()
  {
    return Port;
  }
  
  public void setPort( String port )
  {
    Port.add( port );
  }

  public ArrayList<String> getHTTPSPort()
  {
    return HTTPSPort;
  }
  
  public void setHTTPSPort( String httpsport )
  {
    HTTPSPort.add( httpsport );
  }

  public ArrayList<String> getUseSSL()
  {
    return UseSSL;
  }
    
  public void setUseSSL( String useSSL )
  {
    UseSSL.add( useSSL );
  }
  
  public ArrayList<String> getUser()
  {
    return User;
  }

  public void setUser( String user )
  {
    User.add( user );
  }
  
  public ArrayList<String> getPwd()
  {
    return Pwd;
  }

  public void setPwd( String pwd )
  {
    Pwd.add( pwd );
  }
  
  public ArrayList<String> getModel()
  {
    return Model;
  }
  
  public void setModel( String model )
  {
    Model.add( model );
  }
  
  public ArrayList<String> getVVTKModel()
  {
    return VVTKModel;
  }
  
  public void setVVTKModel( String VVTKmodel )
  {
    VVTKModel.add( VVTKmodel );
  }
  
  public ArrayList<String> getMAC()
  {
    return MAC;
  }
  
  public void setMAC( String mac )
  {
    MAC.add( mac );
  }
  
  public ArrayList<String> getProtocol()
  {
    return Protocol;
  }
  
  public void setProtocol( String protocol )
  {
    Protocol.add( protocol );
  }
  
  public ArrayList<String> getNCh()
  {
    return NCh;
  }
  
  public void setNCh( String nch )
  {
    NCh.add( nch );
  }
  
  public ArrayList<String> getNDo()
  {
    return NDo;
  }
  
  public void setNDo( String ndo )
  {
    NDo.add( ndo );
  }
  
  public ArrayList<String> getNDi()
  {
    return NDi;
  }
  
  public void setNDi( String ndi )
  {
    NDi.add( ndi );
  }
  
  public ArrayList<String> getNStream()
  {
    return NStream;
  }
  
  public void setNStream( String nstream )
  {
    NStream.add( nstream );
  }
  
  /**
   * Inserts at index and shifts later entries up instead of overwriting: with [a, b],
   * setNStream(1, "x") gives [a, x, b]. The index must be from 0 to the current size, or add
   * throws IndexOutOfBoundsException.
   */
  public void setNStream( int index, String nstream )
  {
    NStream.add( index, nstream );
  }
  
  public ArrayList<String> getNUart()
  {
    return NUart;
  }
  
  public void setNUart( String nuart )
  {
    NUart.add( nuart );
  }
  
  public ArrayList<String> getNVideoSet()
  {
    return NVideoSet;
  }
  
  public void setNVideoSet( String nvideoset )
  {
    NVideoSet.add( nvideoset );
  }
  
  public ArrayList<String> getNAudioSet()
  {
    return NAudioSet;
  }
  
  public void setNAudioSet( String naudioset )
  {
    NAudioSet.add( naudioset );
  }
  
  public ArrayList<String> getPTZCap()
  {
    return PTZCap;
  }
  
  /**
   * Same insert rule as setNStream(int, String); an index equal to the size appends, so
   * setPTZCap(getPTZCap().size(), v) acts like setPTZCap(v).
   */
  public void setPTZCap( int index, String ptzcap )
  {
    PTZCap.add( index, ptzcap );
  }
  
  public void setPTZCap( String ptzcap )
  {
    PTZCap.add( ptzcap );
  }
  
  public ArrayList<String> getCapVersion()
  {
    return CapVersion;
  }
  
  public void setCapVersion( String capversion )
  {
    CapVersion.add( capversion );
  }
  
  public ArrayList<String> getTwoWay()
  {
    return TwoWay;
  }
  
  public void setTwoWay( String twoway )
  {
    TwoWay.add( twoway );
  }
  
  public ArrayList<String> getEnHttps()
  {
    return EnHttps;
  }
  
  public void setEnHttps( String enhttps )
  {
    EnHttps.add( enhttps );
  }
  
  public ArrayList<String> getChannel()
  {
    return Channel;
  }
  
  public void setChannel( String channel )
  {
    Channel.add( channel );
  }
  
  /**
   * Inserting here makes Channel one longer, so entries at and after index move up by one. Any
   * other list matched to Channel by position falls out of step unless it gets an insert at the
   * same index.
   */
  public void setChannel( int index, String channel )
  {
    Channel.add( index, channel );
  }
  
  public ArrayList<String> getDefViewStm()
  {
    return DefViewStm;
  }
  
  public void setDefViewStm( String defviewstm )
  {
    DefViewStm.add( defviewstm );
  }
  
  public ArrayList<String> getDefRecStm()
  {
    return DefRecStm;
  }
  
  public void setDefRecStm( String defrecstm )
  {
    DefRecStm.add( defrecstm );
  }
  
  public ArrayList<String> getCamMngRev()
  {
    return CamMngRev;
  }
  
  public void setCamMngRev( String cammngrev )
  {
    CamMngRev.add( cammngrev );
  }
  
  public ArrayList<String> getDIAssociation()
  {
    return DIAssociation;
  }
  
  public void setDIAssociation( String diassociation )
  {
    DIAssociation.add( diassociation );
  }
  
  public ArrayList<String> getDOAssociation()
  {
    return DOAssociation;
  }
  
  public void setDOAssociation( String doassociation )
  {
    DOAssociation.add( doassociation );
  }
  
  public ArrayList<String> getePTZCap()
  {
    return ePTZCap;
  }
  
  public void setePTZCap( String eptzcap )
  {
    ePTZCap.add( eptzcap );
  }
  
  public ArrayList<String> getLocName()
  {
    return LocName;
  }
  
  public void setLocName( String locname )
  {
    LocName.add( locname );
  }
  
  public ArrayList<String> getUserDefineName()
  {
    return UserDefineName;
  }
  
  public void setUserDefineName( String name )
  {
    UserDefineName.add( name );
  }
  
  public ArrayList<Integer> getUserSetStream()
  {
    return UserSetStream;
  }
  
  public void setUserSetStream( Integer stream )
  {
    UserSetStream.add( stream );
  }
  
  /**
   * The index is an int and the value an Integer, so setUserSetStream(0, 5) picks this insert
   * form, while setUserSetStream(5) boxes 5 and appends it.
   */
  public void setUserSetStream( int index, Integer stream )
  {
    UserSetStream.add( index, stream );
  }
  
  public ArrayList<Integer> getUserSetChannel()
  {
    return UserSetChannel;
  }
  
  public void setUserSetChannel( Integer channel )
  {
    UserSetChannel.add( channel );
  }
  
  public void setUserSetChannel( int index, Integer channel )
  {
    UserSetChannel.add( index, channel );
  }
  
  public ArrayList<Integer> getISPTZ()
  {
    return ISPTZ;
  }
  
  public void setISPTZ( Integer isptz )
  {
    ISPTZ.add( isptz );
  }
  
  /**
   * Like the other index forms, this inserts rather than sets; replacing the value at an existing
   * position has to go through getISPTZ().set(index, value).
   */
  public void setISPTZ( int index, Integer isptz )
  {
    ISPTZ.add( index, isptz );
  }
  
  public ArrayList<Integer> getISFisheye()
  {
    return ISFisheye;
  }
  
  public void setISFisheye( Integer isfisheye )
  {
	  ISFisheye.add( isfisheye );
  }
  
  public void setISFisheye( int index, Integer isfisheye )
  {
	  // Inserts at index: after setISFisheye(0, 1) on the list [0], the list is [1, 0].
	  ISFisheye.add( index, isfisheye );
  }
  
  public ArrayList<Integer> getNVideoIn()
  {
    return NVideoIn;
  }
  
  public void setNVideoIn( Integer nvideoin )
  {
    NVideoIn.add( nvideoin );
  }
  
  public void setNVideoIn( int index, Integer nvideoin )
  {
    // Inserts at index; an index above the current size, such as 3 on a two-element list, throws
    // IndexOutOfBoundsException.
    NVideoIn.add( index, nvideoin );
  }
  
  /**
   * SupportPlayBack and RtspPort grow only through these returned lists, so their lengths can
   * differ from those of the lists filled by setters.
   */
  public ArrayList<String> getSupportPlayBack()
  {
    return SupportPlayBack;
  }

  public ArrayList<String> getRtspPort()
  {
    return RtspPort;
  }
}

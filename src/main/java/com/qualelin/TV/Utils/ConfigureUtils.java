/*
 * Process-wide static settings for the viewer, with built-in defaults that stay in force until
 * overwritten. Either getConfigInfo overload parses an XML document and copies each recognised
 * child of every config element into the matching static field. The stream overload knows fewer
 * tags than the directory overload: it has no offileimage, imagePixCompara or cameraNos handling.
 * The setConfigure_* methods each build a fresh ConfigureData for one data source from the
 * caller's addresses, ports and database, adding a fixed tile directory prefix. All fields are
 * public and static, so every reader sees whatever the last writer stored.
 */
package com.qualelin.TV.Utils;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImagePixSize;
import com.qualelin.TV.Station.VidImageNos;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ConfigureUtils {
	public static int cameraVersion = 1;// 相机版本号

	public static int onlineDateVersion = 2;// 数据元补版本号

	public static int clientType = 2;// 客户端类型
	public static boolean isTest = false;

	/**
	 * Each of these six holders stays null until its matching setConfigure_* method has run; each
	 * later call replaces it with a new object.
	 */
	public static ConfigureData configure_DMI;

	public static ConfigureData configure_360;

	public static ConfigureData configure_sin360;

	public static ConfigureData configure_E360;

	public static ConfigureData configure_F360;

	public static ConfigureData configure_G360;

	public static int markerUISize = 40; // 每个标注图标的大小,单位 dip

	public static int MarkerSelectTolerance = 40; // 中心位置与选中矩形的边界偏移值

	/**
	 * Stays at the int default of 0 unless a config file supplies a dataVersion element.
	 */
	public static int dataVersion; // 本地调用的哪一组(int)数据资源

	/**
	 * Size values have the form width by height; a config file overrides them with text such as
	 * 1392*1040, parsed by getImagePixSize.
	 */
	public static ImagePixSize imagePixOri = new ImagePixSize(1392, 1040);// 原始单张图像素

	public static ImagePixSize imageComparaPixOri = new ImagePixSize(4176, 1040);// 原始拼接图像素

	public static ImagePixSize imagePixPart = new ImagePixSize(256, 256);// 切积块图像素

	public static ImagePixSize offileimage = new ImagePixSize(400, 300); // 原始小图像素 用于缩略图

	public static ImagePixSize imagePixCompara = new ImagePixSize(1920, 567);// 横向对比图像素,

	public static double zoomScaleRate = 1.25; // 缩放时基础比例系数

	public static double uturnTolerance = 0.0005; // 掉头时累计误差

	public static String QualelinText = "/sdcard/qualelin.txt";// 授权

	/**
	 * Starts empty and is replaced as a whole only by the path overload of getConfigInfo when it
	 * meets a cameraNos element.
	 */
	public static ArrayList<VidImageNos> cameraNos = new ArrayList<VidImageNos>();
	public static int imageinterval = 100;// 生成相机图像的间隔

	public static String toastText = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd<Lic.dat>\n \ufffd\ufffd\ufffd\ufffd\ufffd\ufffdHttp://www.leador.com.cn  \n \ufffd\ufffd\ufffd\ufffd\ufffd\ufffdE-Mail: support@ leador.com.cn\n Tel\ufffd\ufffd+0086-027-87492807/08/09/10 \n \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffdSD\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd leador.Text\ufffd\ufffd\n \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\n";

	/*
	 * 功能：根据配置文件得到本地配置参数
	 */
	public static void getConfigInfo(InputStream inputStream)
			throws TrueMapException {
		// If the factory rejects the feature, the catch below leaves the parser at its default
		// settings and parsing still goes ahead.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// 禁止 DOCTYPE 声明，防止外部实体注入
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时沿用默认设置
		}
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		Document document = null;
		try {
			document = db.parse(inputStream);
		} catch (SAXException | IOException e) {
			// A parse or read failure ends the method quietly, without a TrueMapException, so
			// every static field keeps its previous value.
			return;
		}
		// 在这个xml文件里获得根节点
		Element findElement = document.getDocumentElement();
		// getElementsByTagName matches config elements at any depth, in document order, so when
		// several carry the same tag the last one processed wins.
		NodeList bookNodeList = findElement.getElementsByTagName("config");
		// 循环节点得到每个子节点
		for (int i = 0; i < bookNodeList.getLength(); i++) {
			// The try covers one config element. Any exception, such as a NumberFormatException,
			// or a NullPointerException from an empty element with no text child, stops the rest
			// of that element; fields already assigned keep their new values, and the next config
			// element is still read.
			try {
				Element bookElement = (Element) bookNodeList.item(i);
				// 得到这个节点下子节点的集合
				NodeList childNodes = bookElement.getChildNodes();
				// 判断子节点是不是元素节点
				for (int j = 0; j < childNodes.getLength(); j++) {
					// Only element children count; whitespace text nodes between tags are skipped,
					// and element names not listed below are ignored.
					if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
						if ("clientType".equals(childNodes.item(j)
								.getNodeName())) {
							// getFirstChild is the element's text node, so for example a
							// clientType element holding 3 sets clientType to 3.
							clientType = Integer.parseInt(childNodes.item(j)
									.getFirstChild().getNodeValue());
						} else if ("markerUISize".equals(childNodes.item(j)
								.getNodeName())) {
							markerUISize = Integer.parseInt(childNodes.item(j)
									.getFirstChild().getNodeValue());
						} else if ("MarkerSelectTolerance".equals(childNodes
								.item(j).getNodeName())) {
							MarkerSelectTolerance = Integer.parseInt(childNodes
									.item(j).getFirstChild().getNodeValue());
						} else if ("zoomScaleRate".equals(childNodes.item(j)
								.getNodeName())) {
							zoomScaleRate = Double.parseDouble(childNodes
									.item(j).getFirstChild().getNodeValue());
						} else if ("uturnTolerance".equals(childNodes.item(j)
								.getNodeName())) {
							uturnTolerance = Double.parseDouble(childNodes
									.item(j).getFirstChild().getNodeValue());
						} else if ("imagePixOri".equals(childNodes.item(j)
								.getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							// A malformed value makes getImagePixSize raise a TrueMapException,
							// which the catch below swallows, ending this config element.
							imagePixOri = getImagePixSize(getImagePixSizeStr);
						} else if ("imagePixPart".equals(childNodes.item(j)
								.getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							imagePixPart = getImagePixSize(getImagePixSizeStr);
						} else if ("imageComparaPixOri".equals(childNodes
								.item(j).getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							imageComparaPixOri = getImagePixSize(getImagePixSizeStr);
						} else if ("QualelinText".equals(childNodes.item(j)
								.getNodeName())) {
							QualelinText = childNodes.item(j).getFirstChild().getNodeValue();
						} else if ("dataVersion".equals(childNodes.item(j).getNodeName())) {
							dataVersion = Integer.parseInt(childNodes.item(j).getFirstChild().getNodeValue());
						} 
					}
				}
			} catch (Exception e) {

			}
		}
	}
	
	
	
	/**
	 * 设置信息的配置文件
	 * @param cloudIpAddress
	 */
	public static void setConfigure_DMI(String cloudIpAddress,String picIpAddress,int station_Port,String station_Db,int tile_Port){
		// The tile directory prefix is fixed per source type and is not taken from the caller; the
		// other five builders differ only in the field they fill and the prefix they use.
		configure_DMI= new ConfigureData();
		
		//配置数据
		configure_DMI.setCloudIpAddress(cloudIpAddress); //配置云
		
		configure_DMI.setPicIpAddress(picIpAddress);
		
		configure_DMI.setStation_Db(station_Db); //设置站的数据库
		
		configure_DMI.setStation_Port(station_Port);//设置station端口
		
		configure_DMI.setTile_Dir("ImageTile_MMS256_"); //设置切块
		
		configure_DMI.setTile_Port(tile_Port); //设置切片端口
	}
	
	/**
	 * 设置信息的配置文件
	 * @param cloudIpAddress
	 */
	public static void setConfigure_360(String cloudIpAddress,String picIpAddress,int station_Port,String station_Db,int tile_Port){
		configure_360= new ConfigureData();
		
		//配置数据
		configure_360.setCloudIpAddress(cloudIpAddress); //配置云
		
		configure_360.setPicIpAddress(picIpAddress);
		
		configure_360.setStation_Db(station_Db); //设置站的数据库
		
		configure_360.setStation_Port(station_Port);//设置station端口
		
		configure_360.setTile_Dir("ImageTile_SeqPano256_"); //设置切块
		
		configure_360.setTile_Port(tile_Port); //设置切片端口
	}
	
	/**
	 * 设置信息的配置文件
	 * @param cloudIpAddress
	 */
	public static void setConfigure_sin360(String cloudIpAddress,String picIpAddress,int station_Port,String station_Db,int tile_Port){
		configure_sin360= new ConfigureData();
		
		//配置数据
		configure_sin360.setCloudIpAddress(cloudIpAddress); //配置云
		
		configure_sin360.setPicIpAddress(picIpAddress);
		
		configure_sin360.setStation_Db(station_Db); //设置站的数据库
		
		configure_sin360.setStation_Port(station_Port);//设置station端口
		
		configure_sin360.setTile_Dir("ImageTile_SinglePano512_"); //设置切块
		
		configure_sin360.setTile_Port(tile_Port); //设置切片端口
	}
	
	/**
	 * 设置信息的配置文件
	 * @param cloudIpAddress
	 */
	public static void setConfigure_E360(String cloudIpAddress,String picIpAddress,int station_Port,String station_Db,int tile_Port){
		configure_E360= new ConfigureData();
	
		//配置数据
		configure_E360.setCloudIpAddress(cloudIpAddress); //配置云
		
		configure_E360.setPicIpAddress(picIpAddress);
		
		configure_E360.setStation_Db(station_Db); //设置站的数据库
		
		configure_E360.setStation_Port(station_Port);//设置station端口
		
		configure_E360.setTile_Dir("ImageTile_SeqPanoE256_"); //设置切块
		
		configure_E360.setTile_Port(tile_Port); //设置切片端口
	}
	
	/**
	 * 设置信息的配置文件
	 * @param cloudIpAddress
	 */
	public static void setConfigure_F360(String cloudIpAddress,String picIpAddress,int station_Port,String station_Db,int tile_Port){
		configure_F360= new ConfigureData();
	
		//配置数据
		configure_F360.setCloudIpAddress(cloudIpAddress); //配置云
		
		configure_F360.setPicIpAddress(picIpAddress);
		
		configure_F360.setStation_Db(station_Db); //设置站的数据库
		
		configure_F360.setStation_Port(station_Port);//设置station端口
		
		configure_F360.setTile_Dir("ImageTile_SeqPanoF256_"); //设置切块
		
		configure_F360.setTile_Port(tile_Port); //设置切片端口
	}
	
	/**
	 * 设置信息的配置文件
	 * @param cloudIpAddress
	 */
	public static void setConfigure_G360(String cloudIpAddress,String picIpAddress,int station_Port,String station_Db,int tile_Port){
		configure_G360= new ConfigureData();
	
		//配置数据
		configure_G360.setCloudIpAddress(cloudIpAddress); //配置云
		
		configure_G360.setPicIpAddress(picIpAddress);
		
		configure_G360.setStation_Db(station_Db); //设置站的数据库
		
		configure_G360.setStation_Port(station_Port);//设置站的端口
		
		configure_G360.setTile_Dir("ImageTile_SeqPanoG512_"); //设置切块
		
		configure_G360.setTile_Port(tile_Port); //设置切片端口
	}
	
	
	/*
	 * 功能：根据配置文件得到本地配置参数
	 */
	public static void getConfigInfo(String pathStr) throws TrueMapException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try {
			// 禁止 DOCTYPE 声明，防止外部实体注入
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时沿用默认设置
		}
		DocumentBuilder db = null;
		try {
			db = dbf.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		}
		// The file name is fixed, so pathStr must be the directory that holds truemapconfig.xml; a
		// missing file ends in the quiet return below.
		File file = new File(pathStr + "/truemapconfig.xml");
		Document document = null;
		try {
			document = db.parse(file);
		} catch (SAXException | IOException e) {
			return;
		}
		// 在这个xml文件里获得根节点
		Element findElement = document.getDocumentElement();
		NodeList bookNodeList = findElement.getElementsByTagName("config");
		// 循环节点得到每个子节点
		for (int i = 0; i < bookNodeList.getLength(); i++) {
			try {
				Element bookElement = (Element) bookNodeList.item(i);
				// 得到这个节点下子节点的集合
				NodeList childNodes = bookElement.getChildNodes();
				// 判断子节点是不是元素节点
				for (int j = 0; j < childNodes.getLength(); j++) {
					if (childNodes.item(j).getNodeType() == Node.ELEMENT_NODE) {
						if ("clientType".equals(childNodes.item(j)
								.getNodeName())) {
							clientType = Integer.parseInt(childNodes.item(j)
									.getFirstChild().getNodeValue());
						} else if ("markerUISize".equals(childNodes.item(j)
								.getNodeName())) {
							markerUISize = Integer.parseInt(childNodes.item(j)
									.getFirstChild().getNodeValue());
						} else if ("MarkerSelectTolerance".equals(childNodes
								.item(j).getNodeName())) {
							MarkerSelectTolerance = Integer.parseInt(childNodes
									.item(j).getFirstChild().getNodeValue());
						} else if ("zoomScaleRate".equals(childNodes.item(j)
								.getNodeName())) {
							zoomScaleRate = Double.parseDouble(childNodes
									.item(j).getFirstChild().getNodeValue());
						} else if ("uturnTolerance".equals(childNodes.item(j)
								.getNodeName())) {
							uturnTolerance = Double.parseDouble(childNodes
									.item(j).getFirstChild().getNodeValue());
						} else if ("imagePixOri".equals(childNodes.item(j)
								.getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							imagePixOri = getImagePixSize(getImagePixSizeStr);
						} else if ("imagePixPart".equals(childNodes.item(j)
								.getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							imagePixPart = getImagePixSize(getImagePixSizeStr);
						} else if ("offileimage".equals(childNodes.item(j)
								.getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							offileimage = getImagePixSize(getImagePixSizeStr);
						} else if ("imageComparaPixOri".equals(childNodes
								.item(j).getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							imageComparaPixOri = getImagePixSize(getImagePixSizeStr);
						} else if ("imagePixCompara".equals(childNodes.item(j)
								.getNodeName())) {
							String getImagePixSizeStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							imagePixCompara = getImagePixSize(getImagePixSizeStr);
						} else if ("cameraNos".equals(childNodes.item(j)
								.getNodeName())) {
							String cameraNosStr = childNodes.item(j)
									.getFirstChild().getNodeValue();
							// The whole list is replaced. A parse failure inside getImageNosArray
							// ends this config element, and cameraNos keeps its earlier list.
							cameraNos = getImageNosArray(cameraNosStr);
						} else if ("QualelinText".equals(childNodes.item(j)
								.getNodeName())) {
							QualelinText = childNodes.item(j).getFirstChild().getNodeValue();
						} else if ("dataVersion".equals(childNodes.item(j).getNodeName())) {
							dataVersion = Integer.parseInt(childNodes.item(j).getFirstChild().getNodeValue());
						} 
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Splits on a literal asterisk: "1392*1040" gives width 1392 and height 1040, and parts after
	 * the second, as in "1*2*3", are ignored. A null string, a missing height or non-numeric text
	 * raises inside the try and is turned into the string-analysis TrueMapException.
	 */
	private static ImagePixSize getImagePixSize(String configPixStr)
			throws TrueMapException {
		ImagePixSize size = null;
		try {
			String[] pixS = configPixStr.split("\\*");
			String widthStr = pixS[0];
			String heightStr = pixS[1];
			int width = Integer.parseInt(widthStr);
			int height = Integer.parseInt(heightStr);
			size = new ImagePixSize(width, height);

		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
		}
		return size;
	}

	/**
	 * Only a TrueMapException from StringAnlaysis is caught and reported as the string-analysis
	 * error; other runtime exceptions pass through unchanged.
	 */
	private static ArrayList<VidImageNos> getImageNosArray(String configNosStr)
			throws TrueMapException {
		ArrayList<VidImageNos> list = null;
		try {
			list = StringAnlaysis.analysisImageNosStr(configNosStr);
		} catch (TrueMapException e) {
			TrueMapException.throwStringAnlayErr();
		}
		return list;
	}

}

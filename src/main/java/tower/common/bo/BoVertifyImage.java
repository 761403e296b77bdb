/*
 * Business object for a verification image: it draws the image, encodes it as JPEG and puts it in
 * the request XML as a T_BIN_LIB row, with the same columns ServletFileDisplay reads. The image's
 * text goes into the session XML table VERTIFY, so a later request can check it.
 */
package tower.common.bo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import tmvc.common.ErrorException;
import tmvc.common.RootBo;
import tmvc.common.Transaction;
import tmvc.common.XMLWrap;

import tower.common.util.Image;

/**
 * 生成验证码的
 */
public class BoVertifyImage implements RootBo
{
	public void doBusiness(Transaction transaction,XMLWrap requestXml,XMLWrap sessionXml,XMLWrap applicationXml,Logger logger) throws ErrorException
	{
		Image img = new Image();
		BufferedImage bi = img.creatImage();

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {		
			// If encoding fails, the stack trace is printed and the method goes on with whatever
			// bytes were written.
			ImageIO.write(bi, "JPEG", baos);	
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		byte[] data = baos.toByteArray();
		// addRow returns the new row's index, which every field below uses.
		int row = requestXml.addRow("T_BIN_LIB");
		requestXml.setItemValue("T_BIN_LIB", row, "BIN_ORG", "Vertify");
		requestXml.setItemValue("T_BIN_LIB", row, "BIN_ID", "Image");
		requestXml.setItemValue("T_BIN_LIB", row, "BIN_EXT_NAME", "jpeg");
		requestXml.setItemValue("T_BIN_LIB", row, "BIN_DATA", data);
		requestXml.setItemValue("T_BIN_LIB", row, "CONTENT_TYPE", "image/jpeg");
		requestXml.setItemValue("T_BIN_LIB", row, "NO_CACHE", "yes");

		//验证码是放在Session表中的VERTIFY表，也只能放在session里面，因为每个用户都必须不同
		row = sessionXml.getRowCount("VERTIFY");
		// When rows already exist, the current row count is used as the row index, so repeated
		// calls keep overwriting one row instead of adding rows.
		if(row == 0)
			row = sessionXml.addRow("VERTIFY");
		sessionXml.setItemValue("VERTIFY",row,"VERTIFY_TEXT",img.sRand);

	}	
}
